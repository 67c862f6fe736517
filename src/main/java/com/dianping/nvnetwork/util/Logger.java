package com.dianping.nvnetwork.util;

import android.util.Log;

import com.dianping.nvnetwork.NVGlobal;

/**
 * Debug log of the network library; quiet unless NVGlobal.setDebug(true).
 */
public final class Logger {
    private static final String TAG = "nvnetwork";

    private Logger() {
    }

    public static void log(String tag, String message) {
        if (NVGlobal.debug()) {
            Log.d(TAG, tag + ": " + message);
        }
    }
}
