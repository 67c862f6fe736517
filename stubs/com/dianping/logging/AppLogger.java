package com.dianping.logging;

import android.util.Log;

/**
 * Stand-in for the Dianping app logger: writes to the Android log, tagged with the caller's class
 * name, a detail after the message.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(Class cls, String msg) {
        Log.d(tag(cls), String.valueOf(msg));
    }

    public static void debug(Class cls, String msg, String detail) {
        Log.d(tag(cls), msg + " " + detail);
    }

    public static void info(Class cls, String msg) {
        Log.i(tag(cls), String.valueOf(msg));
    }

    public static void info(Class cls, String msg, String detail) {
        Log.i(tag(cls), msg + " " + detail);
    }

    private static String tag(Class cls) {
        return cls == null ? "AppLogger" : cls.getSimpleName();
    }
}
