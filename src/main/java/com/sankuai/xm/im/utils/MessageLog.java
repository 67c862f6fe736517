/*
 * Routes info, error and throwable logs to XMLog under one fixed tag, passing the format string
 * and arguments through unchanged.
 */
package com.sankuai.xm.im.utils;

import com.sankuai.xm.log.XMLog;

/**
 * Log of the IM message module.
 */
public class MessageLog {
    private static final String TAG = "IMMessage";

    public static void info(String message, Object... args) {
        XMLog.info(TAG, message, args);
    }

    public static void error(String message, Object... args) {
        XMLog.error(TAG, message, args);
    }

    public static void logThrowable(Throwable throwable, String message, Object... args) {
        XMLog.logThrowableWithMessage(TAG, throwable, message, args);
    }
}
