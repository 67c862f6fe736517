package com.meituan.android.mtplayer.video.log;

import android.util.Log;

/**
 * Debug log of the player's video cache, written to logcat.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
