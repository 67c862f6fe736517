/*
 * Every log call ends in logIfEnabledInternal. It drops an empty tag or message, then hands the
 * message to the injected LogHandler if one is set, or else prints it with android.util.Log only
 * while enabled is true. BaseInitializer sets both the handler and enabled, the latter to its
 * debug flag. Varargs overloads join their sections through logConcat. Object overloads turn the
 * message into text, and toText expands Throwables to full stack traces on the logObject path.
 */
package com.meituan.banma.base.common.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具
 * LogHandler = null, 仅仅对Logger#enabled为true时进行控制台输出
 * LogHandler != null, 改为使用注入的LogHandler输出
 *
 */
public class Logger {
    private static boolean enabled;
    private static LogHandler handler;

    private static void logIfEnabledInternal(int priorityInt, String tag, String message) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }
        if (handler == null) {
            printIfEnabled(priorityInt, tag, message);
        } else {
            handler.println(priorityInt, tag, message);
        }
    }

    /**
     * 把多个字段直接连起来后输出，空字段被忽略.
     * 比如 ("aa", "bb", null, "cc") 输出aabbcc
     *
     * @param priorityInt
     * @param tag
     * @param sections
     */
    private static void logConcat(int priorityInt, final String tag, String... sections) {
        // For example, ("a", null, "", "b") yields "ab". If every section is null or empty, the
        // result is "" and logIfEnabledInternal drops it.
        StringBuilder sb = new StringBuilder();
        final int size = sections.length;
        for (int i = 0; i < size; i++) {
            //忽略空串，如果要打印""可以写成" "
            if (TextUtils.isEmpty(sections[i])) {
                continue;
            }
            final String content = sections[i];
            sb.append(content);
        }
        logIfEnabledInternal(priorityInt, tag, sb.toString());
    }

    public static void setHandler(LogHandler handler) {
        Logger.handler = handler;
    }


    /**
     * 请使用拼接方法，不要传入精心构造的对象
     *
     * @param tag
     * @param message
     */
    public static void debug(String tag, Object message) {
        // A call with one String after the tag binds here rather than to debug(String, String...),
        // because fixed-arity overloads are chosen before varargs ones. message.toString() is
        // used, so a Throwable gives only its toString, not its stack trace.
        if (TextUtils.isEmpty(tag) || message == null) {
            return;
        }
        logIfEnabledInternal(Log.DEBUG, tag, message.toString());
    }


    /**
     * Without a handler, the stack trace goes through error and is printed only while enabled is
     * true. With a handler, the Throwable itself is passed on and enabled is ignored.
     */
    public static void logThrowable(String tag, Throwable e) {
        if (handler == null) {
            error(tag, Log.getStackTraceString(e));
        } else {
            handler.logThrowable(tag, e);
        }
    }

    public static void debug(String tag, String... sections) {
        logConcat(Log.DEBUG, tag, sections);
    }

    public static void info(String tag, String... sections) {
        logConcat(Log.INFO, tag, sections);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void printIfEnabled(int priorityInt, String tag, String message) {
        if (enabled) {
            Log.println(priorityInt, tag, message);
        }
    }

    /**
     * Unlike e(String, Object), which goes through toText, this logs a Throwable by toString only,
     * without its stack trace.
     */
    public static void error(String tag, Object message) {
        if (TextUtils.isEmpty(tag) || message == null) {
            return;
        }
        logIfEnabledInternal(Log.ERROR, tag, message.toString());
    }

    private static final String DEFAULT_TAG = "Logger";

    /**
     * String.valueOf would turn null into "null", but logObject returns before reaching this for a
     * null message.
     */
    private static String toText(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }

    private static void logObject(int priorityInt, String tag, Object message) {
        if (TextUtils.isEmpty(tag) || message == null) {
            return;
        }
        logIfEnabledInternal(priorityInt, tag, toText(message));
    }

    public static void info(String tag, Object message) {
        logObject(Log.INFO, tag, message);
    }

    public static void infoThrowable(String tag, Throwable e) {
        logObject(Log.INFO, tag, e);
    }

    public static void debugThrowable(String tag, Throwable e) {
        logObject(Log.DEBUG, tag, e);
    }

    /**
     * Uses DEFAULT_TAG because no tag is given; log(String) does the same at INFO level.
     */
    public static void verbose(String message) {
        logObject(Log.VERBOSE, DEFAULT_TAG, message);
    }

    public static void verbose(String tag, String... sections) {
        logConcat(Log.VERBOSE, tag, sections);
    }

    public static void warn(String tag, String... sections) {
        logConcat(Log.WARN, tag, sections);
    }

    public static void warn(String tag, Object message) {
        logObject(Log.WARN, tag, message);
    }

    public static void e(String tag, String... sections) {
        logConcat(Log.ERROR, tag, sections);
    }

    public static void e(String tag, Object message) {
        logObject(Log.ERROR, tag, message);
    }

    public static void log(String message) {
        logObject(Log.INFO, DEFAULT_TAG, message);
    }

    public static void log(String tag, String... sections) {
        logConcat(Log.INFO, tag, sections);
    }

    public static void log(String tag, Object message) {
        logObject(Log.INFO, tag, message);
    }

    public static void print(String tag, String... sections) {
        logConcat(Log.DEBUG, tag, sections);
    }

    public static void print(String tag, Object message) {
        logObject(Log.DEBUG, tag, message);
    }

    public static void logMessages(String tag, String... sections) {
        logConcat(Log.INFO, tag, sections);
    }

    public static void logException(String tag, Throwable e) {
        logThrowable(tag, e);
    }
}
