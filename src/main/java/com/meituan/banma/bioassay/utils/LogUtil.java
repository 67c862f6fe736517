package com.meituan.banma.bioassay.utils;

import android.util.Log;

import com.meituan.banma.bioassay.LogPrinter;

/**
 * Log entry point of the liveness check. Output goes to the printer set through
 * BioassayManager.setLogger, or to logcat while none is set.
 */
public final class LogUtil {

    private static volatile LogPrinter delegate;

    private LogUtil() {
    }

    public static void setDelegate(LogPrinter printer) {
        delegate = printer;
    }

    public static void logMessage(String tag, String message) {
        LogPrinter printer = delegate;
        if (printer != null) {
            printer.info(tag, message);
        } else {
            Log.i(tag, String.valueOf(message));
        }
    }

    /** Detail lines (camera capabilities and the like), printed at debug level. */
    public static void logMessages(String tag, String message) {
        LogPrinter printer = delegate;
        if (printer != null) {
            printer.debug(tag, message);
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logObject(String tag, Object object) {
        logMessage(tag, String.valueOf(object));
    }

    public static void logThrowable(String tag, Throwable throwable) {
        String message = Log.getStackTraceString(throwable);
        LogPrinter printer = delegate;
        if (printer != null) {
            printer.error(tag, message);
        } else {
            Log.e(tag, message);
        }
    }
}
