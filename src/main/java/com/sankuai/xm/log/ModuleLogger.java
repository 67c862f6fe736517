/*
 * Writes one logcat line per call, tagged with the module name, at info, debug, warn or error
 * level; each pattern and its arguments pass through format, which falls back to the raw pattern
 * rather than throw.
 */
package com.sankuai.xm.log;

import android.util.Log;

/**
 * Log of one IM SDK module: the module name is the logcat tag, messages are String.format
 * patterns with their arguments.
 */
public class ModuleLogger {

    public static void info(String module, String format, Object... args) {
        Log.i(module, format(format, args));
    }

    public static void debug(String module, String format, Object... args) {
        Log.d(module, format(format, args));
    }

    public static void warn(String module, String format, Object... args) {
        Log.w(module, format(format, args));
    }

    public static void error(String module, String format, Object... args) {
        Log.e(module, format(format, args));
    }

    public static void info(String module, Throwable throwable) {
        Log.i(module, String.valueOf(throwable), throwable);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        // Without arguments the pattern is logged as is, so a % in plain text is not parsed.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            // A bad pattern or a mismatched argument, e.g. "%d" with "x", throws
            // IllegalFormatException; the raw pattern is logged instead.
            return format;
        }
    }
}
