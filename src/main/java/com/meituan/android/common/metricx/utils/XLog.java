package com.meituan.android.common.metricx.utils;

import android.util.Log;

/**
 * Logcat output of the monitoring libraries.
 */
public class XLog {

    /**
     * A sink the lines may be handed to besides logcat, while enable() answers true.
     */
    public interface IXLogCallback {
        boolean enable();

        void println(int logType, int level, String tag, String msg);
    }

    /**
     * The one-letter name of an android.util.Log priority (V, D, I, W, E, A), '?' for others.
     */
    public static char priority2Char(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            case Log.ASSERT:
                return 'A';
            default:
                return '?';
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(tag, String.valueOf(msg), throwable);
    }

    public static void df(String tag, String format, Object... args) {
        Log.d(tag, safeFormat(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    private static String safeFormat(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return String.valueOf(format);
        }
    }
}
