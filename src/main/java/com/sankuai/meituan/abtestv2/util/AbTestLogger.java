/*
 * Static helper that writes A/B module messages to Logcat at debug level.
 */
package com.sankuai.meituan.abtestv2.util;

import android.util.Log;

public final class AbTestLogger {
    private AbTestLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
