/*
 * Static helpers that check whether a path names an existing regular file and read a text file
 * into one string.
 */
package com.meituan.banma.monitor.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * Null or empty paths and directories all give false.
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Reads the whole file, joining its lines with "\r\n". Returns null if the path is not a file.
     */
    public static StringBuilder readFileLines(String filePath, String charsetName) {
        File file = new File(filePath);
        StringBuilder stringBuilder = new StringBuilder("");
        if (!file.isFile()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            // An unknown charset name raises UnsupportedEncodingException, an IOException, so it
            // surfaces as the RuntimeException below.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // The separator goes only between lines, so "a\nb\n" becomes "a\r\nb". Empty lines
                // read while the builder is still empty add nothing, so "\nx" becomes "x".
                if (!stringBuilder.toString().equals("")) {
                    stringBuilder.append("\r\n");
                }
                stringBuilder.append(readLine);
            }
            bufferedReader.close();
            return stringBuilder;
        } catch (IOException e) {
            // Read errors are rethrown unchecked, so callers see either a result, null or an
            // exception.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }
}
