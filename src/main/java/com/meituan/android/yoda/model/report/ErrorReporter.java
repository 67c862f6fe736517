package com.meituan.android.yoda.model.report;

import com.meituan.android.yoda.report.log.YodaLogger;

/**
 * Reports data a verification page could not read: what went wrong, the page and the raw data.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(String message, Object source, String data) {
        String page = source == null ? "" : source.getClass().getSimpleName();
        YodaLogger.log("ErrorReporter", page + ": " + message + ", data = " + data, true);
    }
}
