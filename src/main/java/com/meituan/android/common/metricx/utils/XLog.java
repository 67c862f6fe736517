/*
 * Writes each line to logcat and then to an optional sink set by init. Every public log method
 * builds its message, logs it, and passes the same level, tag and message to dispatch. Stack
 * traces are added to the sink's message as text, because the sink takes only strings.
 */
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
     * Volatile so that an init on one thread reaches loggers on others; dispatch copies it to a
     * local, so one call uses one callback even if init runs at the same time.
     */
    private static volatile IXLogCallback sCallback;

    /**
     * enable() is read once here, as PerfLogger.init does; a disabled or null callback takes no
     * lines.
     */
    public static void init(IXLogCallback callback) {
        sCallback = callback != null && callback.enable() ? callback : null;
    }

    private static void dispatch(int level, String tag, String msg) {
        IXLogCallback callback = sCallback;
        if (callback != null) {
            // The logType passed to the sink is always 0 here.
            callback.println(0, level, tag, msg);
        }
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
                // Any priority outside the six, e.g. 0, gives '?'.
                return '?';
        }
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into "null" for both outputs.
        Log.d(tag, String.valueOf(msg));
        dispatch(Log.DEBUG, tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(tag, String.valueOf(msg), throwable);
        // Logcat receives the throwable through the Log API, while the sink receives msg, a
        // newline and the trace as one string.
        dispatch(Log.DEBUG, tag, String.valueOf(msg) + '\n' + Log.getStackTraceString(throwable));
    }

    public static void df(String tag, String format, Object... args) {
        String msg = safeFormat(format, args);
        Log.d(tag, msg);
        dispatch(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        dispatch(Log.INFO, tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        dispatch(Log.ERROR, tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
        dispatch(Log.ERROR, tag, String.valueOf(msg) + '\n' + Log.getStackTraceString(throwable));
    }

    private static String safeFormat(String format, Object... args) {
        try {
            // A bad format or mismatched arguments fall back to the raw format string: df(tag,
            // "%d", "x") logs "%d".
            return String.format(format, args);
        } catch (Exception e) {
            return String.valueOf(format);
        }
    }
}
