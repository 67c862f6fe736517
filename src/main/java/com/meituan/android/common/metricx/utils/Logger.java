/*
 * Hands out three fixed loggers, each writing to logcat under its own tag through one private
 * ILogger. join builds every message: arguments that are not Throwables are joined with single
 * spaces, while Throwables are pulled out and only the last one's stack trace is added on a new
 * line.
 */
package com.meituan.android.common.metricx.utils;

import android.util.Log;

/**
 * The loggers of the monitoring libraries, one per library.
 */
public class Logger {

    private static final ILogger METRICS = new TagLogger("Metrics");
    private static final ILogger METRICX = new TagLogger("MetricX");
    private static final ILogger BABEL = new TagLogger("Babel");

    public static ILogger getMetricsLogger() {
        return METRICS;
    }

    public static ILogger getMetricxLogger() {
        return METRICX;
    }

    public static ILogger getBabelLogger() {
        return BABEL;
    }

    private static final class TagLogger implements ILogger {
        private final String tag;

        TagLogger(String tag) {
            this.tag = tag;
        }

        /**
         * Example: join("load", 3, null, ex) gives "load 3 null", a newline, then the stack trace
         * of ex. With no arguments the result is "".
         */
        private static String join(Object... args) {
            StringBuilder builder = new StringBuilder();
            Throwable throwable = null;
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    throwable = (Throwable) arg;
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(arg);
            }
            if (throwable != null) {
                builder.append('\n').append(Log.getStackTraceString(throwable));
            }
            return builder.toString();
        }

        @Override
        public void d(Object... args) {
            Log.d(tag, join(args));
        }

        @Override
        public void dt(Object... args) {
            // Logs exactly as d does; the first argument simply becomes the first word.
            Log.d(tag, join(args));
        }

        @Override
        public void e(Object... args) {
            Log.e(tag, join(args));
        }
    }
}
