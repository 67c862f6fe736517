/*
 * Sends tagged messages at Android priorities to two sinks: the console through Log.println while
 * the static enabled flag is set, and Logan for every priority from DEBUG upward. info and the
 * error overloads all go through one shared Printer, which formats the text only if at least one
 * sink will take it. The flag is set through setEnabled, which JarvisConfig.setEnv calls.
 */
package com.meituan.banma.jarvis.util;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;

public class Logger {

    private static boolean enabled;
    private static final Printer printer = new Printer();

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void info(String tag, Object... objects) {
        // 4 and 6 are Log.INFO and Log.ERROR, so both levels reach Logan even while the console is
        // off.
        printer.print(4, tag, objects);
    }

    public static void error(String tag, Object... objects) {
        printer.print(6, tag, objects);
    }

    /**
     * A single String argument picks this overload over the varargs one; both end in the same
     * print call.
     */
    public static void error(String tag, String tip) {
        printer.print(6, tag, new Object[]{tip});
    }

    public static void error(String tag, Throwable throwable) {
        error(tag, Log.getStackTraceString(throwable));
    }

    private static class Printer {
        /**
         * One builder per thread lets format reuse a buffer without sharing it between threads.
         */
        ThreadLocal<ReusableBuilder> buffer = new ThreadLocal<ReusableBuilder>() {
            @Override
            protected ReusableBuilder initialValue() {
                return newBuilder();
            }

            protected ReusableBuilder newBuilder() {
                return new ReusableBuilder(256);
            }
        };

        public void print(int priority, String tag, Object... objects) {
            String message = (isEnabled(priority) || shouldWriteToLogan(priority))
                    ? format(objects) : null;
            // An empty message, for example from info with no objects or a lone empty string, is
            // dropped before either sink.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (isEnabled(priority)) {
                Log.println(priority, tag, message);
            }
            if (shouldWriteToLogan(priority)) {
                Logan.w(tag + "-" + levelName(priority) + "-" + message,
                        3);
            }
        }

        private String format(Object... objects) {
            // A single object skips the builder; String.valueOf turns null into the text null.
            if (objects.length == 1) {
                return String.valueOf(objects[0]);
            }
            StringBuilder sb = buffer.get().getBuilder();
            for (Object object : objects) {
                sb.append(object);
            }
            return sb.toString();
        }

        private boolean isEnabled(int priority) {
            // The priority is ignored: the console gets every level or none.
            return enabled;
        }

        private String levelName(int priority) {
            switch (priority) {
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

        private boolean shouldWriteToLogan(int priority) {
            return priority >= Log.DEBUG;
        }
    }

    private static class ReusableBuilder {
        private final StringBuilder builder;

        public ReusableBuilder(int capacity) {
            builder = new StringBuilder(capacity);
        }

        public StringBuilder getBuilder() {
            builder.setLength(0);
            return builder;
        }
    }
}
