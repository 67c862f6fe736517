/*
 * Static logging front end: every level alias funnels into write. write joins the message parts,
 * adds any stack trace, and prints the result with Log.println under the tag prefix "MSC_". Nested
 * Object arrays among the parts are flattened in order.
 */
package com.meituan.msc.modules.reporter;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log facade of the container: every entry is written to logcat under the "MSC" prefix.
 * The message parts are joined with a blank; a throwable is appended with its stack trace.
 */
public final class MSCLogger {

    private static final String TAG_PREFIX = "MSC_";

    private MSCLogger() {
    }

    /**
     * The aliases differ only in level: d and debug use DEBUG; i, info and log use INFO; the w and
     * warn variants use WARN; the e, error, logError, exception, logException and logThrowable
     * variants use ERROR.
     */
    public static void d(String tag, Object... msgs) {
        write(Log.DEBUG, tag, null, msgs);
    }

    public static void debug(String tag, Object... msgs) {
        write(Log.DEBUG, tag, null, msgs);
    }

    public static void verbose(String tag, Object... msgs) {
        write(Log.VERBOSE, tag, null, msgs);
    }

    public static void i(String tag, Object... msgs) {
        write(Log.INFO, tag, null, msgs);
    }

    public static void info(String tag, Object... msgs) {
        write(Log.INFO, tag, null, msgs);
    }

    public static void log(String tag, Object... msgs) {
        write(Log.INFO, tag, null, msgs);
    }

    public static void infoDetail(String tag, Throwable e, Object... msgs) {
        write(Log.INFO, tag, e, msgs);
    }

    public static void logDetail(String tag, Throwable e, Object... msgs) {
        write(Log.INFO, tag, e, msgs);
    }

    public static void w(String tag, Object... msgs) {
        write(Log.WARN, tag, null, msgs);
    }

    public static void w(String tag, Throwable e, Object... msgs) {
        write(Log.WARN, tag, e, msgs);
    }

    public static void warn(String tag, Object... msgs) {
        write(Log.WARN, tag, null, msgs);
    }

    public static void warn(String tag, Throwable e, Object... msgs) {
        write(Log.WARN, tag, e, msgs);
    }

    /**
     * With a null tag the entry is logged under "MSC_" alone, and the text is just the stack
     * trace, since the varargs array is empty.
     */
    public static void e(Throwable e) {
        write(Log.ERROR, null, e);
    }

    public static void e(String tag, Object... msgs) {
        write(Log.ERROR, tag, null, msgs);
    }

    /**
     * Chosen when the second argument is a Throwable. An Object[] passed as the last argument
     * becomes msgs itself, so {"task failed", task} logs as "task failed" followed by the task.
     */
    public static void e(String tag, Throwable e, Object... msgs) {
        write(Log.ERROR, tag, e, msgs);
    }

    public static void error(Throwable e) {
        write(Log.ERROR, null, e);
    }

    public static void error(String tag, Object... msgs) {
        write(Log.ERROR, tag, null, msgs);
    }

    public static void error(String tag, Throwable e, Object... msgs) {
        write(Log.ERROR, tag, e, msgs);
    }

    public static void logError(Throwable e) {
        write(Log.ERROR, null, e);
    }

    public static void logError(String tag, Object... msgs) {
        write(Log.ERROR, tag, null, msgs);
    }

    public static void logError(String tag, Throwable e, Object... msgs) {
        write(Log.ERROR, tag, e, msgs);
    }

    public static void exception(String tag, Throwable e, Object... msgs) {
        write(Log.ERROR, tag, e, msgs);
    }

    public static void logException(String tag, Throwable e, Object... msgs) {
        write(Log.ERROR, tag, e, msgs);
    }

    public static void logThrowable(String tag, Throwable e, Object... msgs) {
        write(Log.ERROR, tag, e, msgs);
    }

    /**
     * Logged at ERROR under the tag "reportError".
     */
    public static void reportError(Throwable e) {
        write(Log.ERROR, "reportError", e);
    }

    /**
     * Returns "" for null. Otherwise it returns the full printStackTrace output, causes included,
     * as one string.
     */
    public static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static void write(int priority, String tag, Throwable e, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        // msgs is null only when a caller passes a null array explicitly.
        if (msgs != null) {
            for (Object msg : msgs) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                append(sb, msg);
            }
        }
        // The newline separates the trace from the text. Without text, the trace starts the
        // message.
        if (e != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(getStackTraceString(e));
        }
        // A null tag yields "MSC_".
        Log.println(priority, TAG_PREFIX + (tag == null ? "" : tag), sb.toString());
    }

    private static void append(StringBuilder sb, Object msg) {
        // Nested arrays are flattened in place: parts {"a", {"b", 1}} become "a b 1". Primitive
        // arrays are not Object[] and go through StringBuilder.append, and a null part prints as
        // "null".
        if (msg instanceof Object[]) {
            Object[] array = (Object[]) msg;
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                append(sb, array[i]);
            }
        } else {
            sb.append(msg);
        }
    }
}
