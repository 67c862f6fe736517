package com.meituan.msc.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and files, ignoring null ones and failures to close.
 */
public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
