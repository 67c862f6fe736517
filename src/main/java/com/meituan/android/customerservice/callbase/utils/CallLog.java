package com.meituan.android.customerservice.callbase.utils;

import android.util.Log;

/**
 * Log of the call SDK, under the tag "CSCall".
 */
public class CallLog {

    private static final String TAG = "CSCall";

    public static void debug(Class<?> source, String message) {
        Log.d(TAG, (source == null ? "" : source.getSimpleName() + ": ") + message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
