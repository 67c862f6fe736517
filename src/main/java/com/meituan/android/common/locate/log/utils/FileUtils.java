/*
 * Reads a whole file into memory, logging any failure and returning null for it.
 */
package com.meituan.android.common.locate.log.utils;

import com.meituan.android.common.locate.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * File helpers of the SDK's local stores.
 */
public class FileUtils {

    /**
     * The whole content of the file; null when it is missing or cannot be read.
     */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length only sizes the initial buffer. Reading continues until EOF, so the
            // result holds what was actually read.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            LogUtils.log(FileUtils.class, e);
            return null;
        } finally {
            // A close failure is only logged, and the result already computed is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    LogUtils.log(e);
                }
            }
        }
    }
}
