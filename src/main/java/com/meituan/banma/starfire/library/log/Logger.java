/*
 * Sends every log call through one shared LogPrinter. The printer builds the message once and
 * writes it to logcat when the static enabled flag is set, and to Logan for DEBUG and ERROR calls.
 * The public methods only pick a level and shape their arguments. A call with several arguments
 * has them appended in order to this thread's reusable StringBuilder.
 */
package com.meituan.banma.starfire.library.log;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * Logger that can dispatch log event to disk and output log to access points. E.g, Logan, logcat,
 * etc.
 */
@SuppressWarnings({"unused"})
public class Logger {

    private static final LogPrinter printer = new LogPrinter();

    // One switch for logcat output that covers every level alike, since isEnabled ignores its
    // level argument.
    private static boolean enabled;

    private static class LogPrinter {

        /**
         * One builder per thread, so concurrent log calls never share a StringBuilder.
         */
        ThreadLocal<ReusableBuilder> builders = new ThreadLocal<ReusableBuilder>() {
            @Override
            protected ReusableBuilder initialValue() {
                return createBuilder();
            }

            protected ReusableBuilder createBuilder() {
                return new ReusableBuilder(256);
            }
        };

        public void print(int level, String tag, Object... logs) {

            String logMsg = null;
            // The message is built only when some output needs it; e.g. an INFO call while enabled
            // is false builds nothing and returns.
            if (isEnabled(level) || isLoganLevel(level)) {
                logMsg = buildMessage(logs);
            }
            // A null or empty message is dropped for both outputs.
            if (TextUtils.isEmpty(logMsg)) {
                return;
            }

            if (isEnabled(level)) {
                log(level, tag, logMsg);
            }

            if (isLoganLevel(level)) {
                // Logan receives one line with the tag and level name in front, e.g.
                // net-ERROR-timeout.
                Logan.w(tag + "-" + levelName(level) + "-" + logMsg, 3);
            }

        }

        private void log(int level, String tag, String logMsg) {
            Log.println(level, tag, logMsg);
        }

        private String buildMessage(Object[] logs) {

            // A single argument skips the builder; String.valueOf turns null into "null".
            if (logs.length == 1) {
                return String.valueOf(logs[0]);
            }

            ReusableBuilder builder = builders.get();
            StringBuilder stringBuilder = builder.clearAndGet();

            // Arguments are joined with no separator; e.g. ("a", 1) gives a1.
            for (Object o : logs) {
                stringBuilder.append(o);
            }

            return stringBuilder.toString();
        }

        private boolean isEnabled(int level) {
            return enabled;
        }

        private String levelName(int level) {
            switch (level) {
                case Log.VERBOSE:
                    return "VERBOSE";
                case Log.DEBUG:
                    return "DEBUG";
                case Log.INFO:
                    return "INFO";
                case Log.WARN:
                    return "WARN";
                case Log.ERROR:
                    return "ERROR";
                case Log.ASSERT:
                    return "ASSERT";
                default:
                    return "LOG";
            }
        }

        private boolean isLoganLevel(int level) {
            // Only DEBUG and ERROR reach Logan; INFO, WARN, VERBOSE and ASSERT do not.
            if (level == Log.DEBUG || level == Log.ERROR) {
                return true;
            }
            return false;
        }
    }

    public static void info(String tag, Object... logs) {
        printer.print(Log.INFO, tag, logs);
    }

    public static void debug(String tag, Object... logs) {
        printer.print(Log.DEBUG, tag, logs);
    }

    public static void debug(String tag, Object log) {
        printer.print(Log.DEBUG, tag, String.valueOf(log));
    }


    public static void error(String tag, Object... logs) {
        printer.print(Log.ERROR, tag, logs);
    }


    // Logs the text as given; nothing is formatted.
    public static void error(String tag, String format) {
        printer.print(Log.ERROR, tag, format);
    }

    public static void error(String tag, Object log) {
        printer.print(Log.ERROR, tag, String.valueOf(log));
    }


    // A call like debug(tag, "x", y) resolves here rather than to debug(String, Object...), so the
    // text goes through String.format and any % in it is read as a format specifier.
    public static void debug(String tag, String format, Object... args) {

        String logMsg = String.format(format, args);
        printer.print(Log.DEBUG, tag, logMsg);
    }


    // The stack trace string resolves to error(String, String) and is logged at ERROR.
    public static void error(String tag, Throwable throwable) {
        error(tag, Log.getStackTraceString(throwable));
    }
    // log(tag, "text") with no extra arguments picks this overload, not the format one, so the
    // text is not formatted.
    public static void log(String tag, Object log) {
        printer.print(Log.DEBUG, tag, String.valueOf(log));
    }

    public static void log(String tag, String format, Object... args) {
        printer.print(Log.DEBUG, tag, String.format(format, args));
    }

    public static void logText(String tag, String text) {
        printer.print(Log.DEBUG, tag, text);
    }

    public static void logMessage(String tag, String message) {
        printer.print(Log.DEBUG, tag, message);
    }

    public static void logObject(String tag, Object log) {
        printer.print(Log.DEBUG, tag, String.valueOf(log));
    }

    // The message and data are concatenated, e.g. a prefix followed by a JSONObject's toString.
    public static void logWithData(String tag, String message, Object data) {
        printer.print(Log.DEBUG, tag, message, data);
    }

    public static void logError(String tag, String message, Object error) {
        printer.print(Log.ERROR, tag, message, error);
    }

    public static void warn(String tag, Object log) {
        printer.print(Log.WARN, tag, String.valueOf(log));
    }
}
