package com.meituan.msi.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Log of MSI calls and events: one logcat line per entry, tagged with the API name and scope.
 */
public final class MsiLogger {

    private static final String TAG = "MSI";

    private MsiLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(Map<String, Object> fields, String apiName, String scope) {
        Log.i(TAG, "[" + scope + "." + apiName + "] " + fields);
    }

    public static String stackTraceOf(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String formatThrowable(Throwable e) {
        return stackTraceOf(e);
    }
}
