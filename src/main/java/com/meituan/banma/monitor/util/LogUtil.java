/*
 * A static logging front end that forwards to one shared MonitorLogger and skips any call whose
 * tag is empty or that has nothing to log.
 */
package com.meituan.banma.monitor.util;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.monitor.MonitorLogger;

public class LogUtil {
    private static MonitorLogger logger = new MonitorLogger();

    public static void logObject(String tag, Object obj) {
        if (!TextUtils.isEmpty(tag) && obj != null) {
            logger.debug(tag, obj.toString());
        }
    }

    public static void logMessage(String tag, String message) {

        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            logger.error(tag, message);
        }
    }

    /**
     * The stack trace text is logged at error level through logMessage.
     */
    public static void logThrowable(String tag, Throwable e) {
        logMessage(tag, Log.getStackTraceString(e));
    }

}
