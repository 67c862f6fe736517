package com.sankuai.xm.base.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes what the IM SDK opened (streams, cursors), ignoring null and errors on close.
 */
public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // Nothing more can be done with it.
        }
    }
}
