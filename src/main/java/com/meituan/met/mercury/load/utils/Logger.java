package com.meituan.met.mercury.load.utils;

import android.util.Log;

import java.util.Map;

/**
 * The resource loader's log: one line per event, tagged "DDD", with the key (business or
 * name-version) it concerns and any parameters.
 */
public class Logger {
    private static final String TAG = "DDD";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String key, String message, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (key != null && !key.isEmpty()) {
            sb.append('[').append(key).append("] ");
        }
        sb.append(message);
        if (params != null && !params.isEmpty()) {
            sb.append(' ').append(params);
        }
        Log.d(TAG, sb.toString());
    }
}
