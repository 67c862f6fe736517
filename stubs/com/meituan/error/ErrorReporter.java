package com.meituan.error;

import android.util.Log;

/**
 * Stand-in for the error-reporting library (outside code; its collector does not run here): a
 * caught exception reported under a tag and level goes to the Android log, once per tag when
 * onlyOnce is set.
 */
public final class ErrorReporter {

    private static final java.util.Set<String> reportedTags =
            java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    private ErrorReporter() {
    }

    public static void report(Throwable throwable, int level, String tag, boolean onlyOnce) {
        if (throwable == null) {
            return;
        }
        if (onlyOnce && !reportedTags.add(tag)) {
            return;
        }
        Log.println(level >= 2 ? Log.ERROR : Log.WARN, "ErrorReporter", tag + ": " + Log.getStackTraceString(throwable));
    }
}
