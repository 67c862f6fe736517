package com.meituan.mtwebkit.internal;

import com.meituan.mtwebkit.internal.logging.DefaultLogReporter;

/**
 * Reports a kernel error through the log reporter.
 */
public final class ErrorReporter {

    private static final DefaultLogReporter REPORTER = new DefaultLogReporter();

    public static void report(Throwable error) {
        REPORTER.reportError(error);
    }
}
