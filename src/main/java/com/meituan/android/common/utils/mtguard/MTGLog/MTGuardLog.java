package com.meituan.android.common.utils.mtguard.MTGLog;

import android.util.Log;

/**
 * The security module's log: long text is split into chunks by {@link ChunkedLogger}.
 */
public final class MTGuardLog {
    public static final String TAG = "MTGuard";

    public static void debug(String tag, String content) {
        ChunkedLogger.log(tag, String.valueOf(content), ChunkedLogger.LogLevel.DEBUG);
    }

    public static void info(String tag, String content) {
        Log.i(tag, String.valueOf(content));
    }

    public static void error(Throwable throwable) {
        ChunkedLogger.log(TAG, Log.getStackTraceString(throwable), ChunkedLogger.LogLevel.ERROR);
    }
}
