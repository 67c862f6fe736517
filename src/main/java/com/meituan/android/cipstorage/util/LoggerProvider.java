/*
 * Hands out one lazily created, process-wide console logger, using double-checked locking on the
 * volatile field.
 */
package com.meituan.android.cipstorage.util;

import android.util.Log;

import com.meituan.android.cipstorage.StorageRuntime;

public class LoggerProvider {

    private static volatile Logger logger;

    public static Logger getLogger() {
        if (logger == null) {
            synchronized (LoggerProvider.class) {
                if (logger == null) {
                    logger = new ConsoleLogger("CipStorage");
                }
            }
        }
        // The level is reset on every call, so a change to StorageRuntime.enabled takes effect at
        // the next getLogger.
        if (StorageRuntime.enabled) {
            logger.setLevel(Log.VERBOSE);
        } else {
            logger.setLevel(Log.ASSERT);
        }
        return logger;
    }


}
