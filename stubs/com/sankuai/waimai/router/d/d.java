package com.sankuai.waimai.router.d;

import android.util.Log;

/**
 * Stand-in for the page router's debugger (shortened name): log and debug switches, formatted
 * log lines and the handler that fatal errors go to.
 */
public class d {
    private static final String TAG = "WMRouter";
    private static boolean logEnabled;
    private static boolean debug;
    private static a_2 exceptionHandler;

    /**
     * Receives errors of the router, e.g. a route registered twice.
     */
    public interface a_2 {
        void b(Throwable t);
    }

    public static void a(boolean enableLog) {
        logEnabled = enableLog;
    }

    public static void b(boolean enableDebug) {
        debug = enableDebug;
    }

    public static boolean b() {
        return debug;
    }

    public static void a(a_2 handler) {
        exceptionHandler = handler;
    }

    public static void a(String format, Object... args) {
        if (logEnabled) {
            Log.i(TAG, String.format(format, args));
        }
    }

    public static void c(Throwable t) {
        if (exceptionHandler != null) {
            exceptionHandler.b(t);
        } else {
            Log.e(TAG, "router error", t);
        }
    }
}
