/*
 * Prints tagged log lines to standard output, but only while the level is Log.VERBOSE; the default
 * Log.ERROR and any other level print nothing.
 */
package com.meituan.android.cipstorage.util;

import android.util.Log;

public class ConsoleLogger implements Logger {


    private final String tag;

    private int level = Log.ERROR;


    public ConsoleLogger(String tag) {
        this.tag = tag;
    }

    /**
     * Appends each argument after the first string, separated by spaces, with null written as
     * "null". The first string is not a pattern, so ("size:", 3, null) gives "size: 3 null".
     */
    private String formatMessage(String format, Object... args) {
        final StringBuilder builder = new StringBuilder();
        builder.append(format);
        for (Object o : args) {
            builder.append(' ');
            if (o == null) {
                builder.append("null");
            } else {
                builder.append(o.toString());
            }
        }
        return builder.toString();
    }

    @Override
    public void log(String tag, Object... args) {
        // The caller's tag becomes the first word of the message, and this logger's own tag
        // becomes the prefix.
        logTagged(this.tag, tag, args);
    }

    public void logTagged(String loggerTag, String tag, Object... args) {
        if (level == Log.VERBOSE) {
            String logMsg = formatMessage(tag, args);
            logMsg = loggerTag + ": " + logMsg;
            System.out.println(logMsg);
        }
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
