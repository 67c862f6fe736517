/*
 * Writes a debug line to Logcat; a null message is logged as "null".
 */
package com.dianping.titans.utils;

import android.util.Log;

/**
 * KNB's debug log (Logcat).
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
