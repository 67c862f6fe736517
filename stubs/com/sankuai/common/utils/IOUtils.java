package com.sankuai.common.utils;

import java.io.Closeable;

/**
 * Replacement for the common-utils stream helper (outside library).
 */
public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
