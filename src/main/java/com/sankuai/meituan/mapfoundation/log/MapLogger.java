/*
 * Writes debug and error lines to the Android log under one tag. String.valueOf turns a null
 * message into the text "null" instead of throwing.
 */
package com.sankuai.meituan.mapfoundation.log;

import android.util.Log;

/**
 * The map foundation's log, under the tag "MapFoundation".
 */
public final class MapLogger {
    private static final String TAG = "MapFoundation";

    private MapLogger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
