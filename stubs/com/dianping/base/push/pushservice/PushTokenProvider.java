package com.dianping.base.push.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the DP push service's token provider (the push service cannot run here): log
 * records a push event line in the push log and keeps the last one in the push settings store.
 */
public class PushTokenProvider {

    private static final String TAG = "dppush";

    public static void log(Context context, String message) {
        Log.i(TAG, message);
        PushSettings.prefs(context).edit().putString("last_log", message).apply();
    }
}
