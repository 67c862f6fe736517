package com.meituan.mtwebkit.internal;

import com.meituan.mtwebkit.internal.logging.DefaultLogReporter;

/**
 * The kernel's log, written through the log reporter.
 */
public final class WebLogger {

    private static final DefaultLogReporter REPORTER = new DefaultLogReporter();

    public static void info(String tag, String message) {
        REPORTER.writeLog(tag, android.util.Log.INFO, new String[] {message});
    }
}
