package com.sankuai.xm.log;

import android.util.Log;

/**
 * Log of the IM SDK (logcat, tag "IMLog").
 */
public class IMLog {
    private static final String TAG = "IMLog";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
