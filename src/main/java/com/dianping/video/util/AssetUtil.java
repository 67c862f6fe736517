/*
 * Reads text and bytes from app assets or from files and reports failure by return value instead
 * of by throwing: an empty string for assets and null for files.
 */
package com.dianping.video.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class AssetUtil {
    private static final String TAG = "";

    /**
     * Reads the asset in chunks of 1024 chars through an InputStreamReader that uses the platform
     * default charset. Any exception is logged with the file name and gives an empty string.
     */
    public static String readAssetText(Context context, String fileName) {
        final String regex = "";

        StringBuilder template_string_buffer = new StringBuilder();
        try {
            InputStreamReader is = new InputStreamReader(context.getAssets().open(fileName));
            int lenght;
            char[] buffer = new char[1024];
            while (-1 != (lenght = is.read(buffer))) {
                template_string_buffer.append(buffer, 0, lenght);
            }
        } catch (Exception e) {
            Log.e(TAG, "getAssetString failed " + fileName);
            return "";
        }
        return template_string_buffer.toString().replaceAll(regex, "\n");
    }

    /**
     * Sizes the array from the file length and fills it with a single read. Any Throwable prints
     * its trace and returns null, and the finally block closes the file on both paths.
     */
    public static byte[] readFileBytes(File file) {
        RandomAccessFile aFile = null;
        try {
            aFile = new RandomAccessFile(file, "");
            byte[] data = new byte[(int) aFile.length()];
            aFile.read(data);
            return data;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            if (aFile != null) {
                try {
                    aFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null from readFileBytes passes through as null; otherwise the bytes are decoded as UTF-8.
     */
    public static String readFileText(File file) {
        byte[] content = readFileBytes(file);
        if (content == null) {
            return null;
        }
        return new String(content, Charset.forName("UTF-8"));
    }
}
