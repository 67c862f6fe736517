package com.meituan.msc.dev.devtools.logging;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Log sink of the developer tools: their failures go to the MSC log under one tag.
 */
public final class DevToolsLogger {
    private static final String TAG = "MSCDevTools";

    private DevToolsLogger() {
    }

    public static void logException(Throwable e) {
        MSCLogger.e(TAG, e);
    }
}
