/*
 * Static wrapper over XMLog that tags every info, debug, error and throwable entry with the fixed
 * tag "IMBridgeLog". Messages and format arguments are passed through unchanged to the matching
 * XMLog method.
 */
package com.sankuai.xm.im.bridge.log;

import com.sankuai.xm.log.XMLog;

public class BridgeLog {
    private static String TAG = "IMBridgeLog";

    public static void info(String message, Object... args) {
        XMLog.info(TAG, message, args);
    }

    public static void debug(String message, Object... args) {
        XMLog.debug(TAG, message, args);
    }

    public static void error(String message, Object... args) {
        XMLog.error(TAG, message, args);
    }

    public static void logThrowable(Throwable throwable) {
        XMLog.logThrowable(TAG, throwable);
    }

    public static void logThrowableWithMessage(Throwable throwable, String message, Object... args) {
        XMLog.logThrowableWithMessage(TAG, throwable, message, args);
    }
}
