package com.meituan.crash;

import android.util.Log;

/**
 * Stand-in for the crash-report library (outside code; its report server is a host that does not
 * run here): a reported error is written to the Android log with its type and page.
 */
public class CrashReporter {

    public static void report(Throwable error, int type, String pageName, boolean fatal) {
        Log.e("CrashReporter", "type=" + type + " page=" + pageName + " fatal=" + fatal, error);
    }
}
