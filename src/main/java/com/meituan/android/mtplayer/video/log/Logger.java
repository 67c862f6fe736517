package com.meituan.android.mtplayer.video.log;

import android.util.Log;

/**
 * Log of the player's video cache by level, written to logcat.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
