package com.meituan.android.customerservice.kit.utils;

import android.util.Log;

/**
 * Log of the call screens, under the tag "CSCallKit".
 */
public class CsLogger {

    public static void log(Class<?> source, String message) {
        Log.i("CSCallKit", (source == null ? "" : source.getSimpleName() + ": ") + message);
    }
}
