/*
 * Writes the bus's messages to the Android debug log under one fixed tag.
 */
package com.android.meituan.multiprocess;

import android.util.Log;

/**
 * Log of the multi-process bus.
 */
public final class Logger {
    private static final String TAG = "multiprocess";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
