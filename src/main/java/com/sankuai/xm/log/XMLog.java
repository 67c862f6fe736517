package com.sankuai.xm.log;

import android.util.Log;

/**
 * Log of the IM SDK's components: tag, then a String.format pattern with its arguments.
 */
public class XMLog {

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    /**
     * Asks for this device's log to be uploaded under name. No log server is reached from here, so
     * the request is only written to the log.
     */
    public static void upload(String name) {
        Log.i("XMLog", "log upload requested: " + name);
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void logThrowable(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logThrowableWithMessage(String tag, Throwable throwable, String message, Object... args) {
        Log.e(tag, format(message, args), throwable);
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }
}
