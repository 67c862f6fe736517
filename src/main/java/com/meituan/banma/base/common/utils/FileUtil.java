/*
 * Checks for regular files and reads a whole text file into one StringBuilder, line by line, in
 * the given charset.
 */
package com.meituan.banma.base.common.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    public static StringBuilder readFileText(String filePath, String charsetName) {
        File file = new File(filePath);
        StringBuilder stringBuilder = new StringBuilder("");
        // Missing paths and directories give null rather than an empty builder.
        if (!file.isFile()) {
            return null;
        }
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charsetName);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // A separator goes in only once text exists, so lines are joined with \r\n and
                // none trails: "a\nb\n" gives "a\r\nb". Blank lines at the start leave the builder
                // empty and are dropped.
                if (!stringBuilder.toString().equals("")) {
                    stringBuilder.append("\r\n");
                }
                stringBuilder.append(readLine);
            }
            return stringBuilder;
        } catch (IOException e) {
            // An unsupported charset name also lands here, since its exception is an IOException.
            throw new RuntimeException("IOException occurred. ", e);
        }
    }
}
