/*
 * Writes container messages to Logcat under the fixed tag "Titans": errors at error level,
 * exceptions at warning level, and info lines as "tag: message".
 */
package com.sankuai.titans.base;

import android.util.Log;

/**
 * The container's error and performance log (Logcat, tag "Titans").
 */
public class TitansLogger {

    public void logError(String tag, String method, Throwable th) {
        Log.e("Titans", tag + "." + method, th);
    }

    public void logException(String tag, String method, Throwable th) {
        Log.w("Titans", tag + "." + method, th);
    }

    public void logInfo(String tag, String message) {
        Log.i("Titans", tag + ": " + message);
    }
}
