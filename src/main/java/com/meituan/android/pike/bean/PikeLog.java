/*
 * Static wrappers that write a tag and a message to logcat at debug, info or error level. The
 * class cannot be instantiated.
 */
package com.meituan.android.pike.bean;

import android.util.Log;

/**
 * Log of the Pike message layer.
 */
public final class PikeLog {
    private PikeLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
