/*
 * Writes debug messages and error stack traces to the Android log under one fixed tag.
 */
package com.meituan.banma.bluetooth.util;

import android.util.Log;

/**
 * Log output of the Bluetooth library.
 */
public class BluetoothLogger {

    private static final String TAG = "bluetooth";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
