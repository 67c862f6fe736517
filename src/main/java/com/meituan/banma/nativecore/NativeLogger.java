/*
 * Every public method funnels into println with a fixed priority. log, info and logInfo use INFO,
 * while error, logError and logException use ERROR. init may replace the sink with the service
 * ServiceHelper finds.
 */
package com.meituan.banma.nativecore;

import android.content.Context;
import android.util.Log;

import com.meituan.banma.nativecore.util.ServiceHelper;

/**
 * Log entry of the native core. Until init has found the INCLog service, lines go to NCLogImpl.
 */
public class NativeLogger {
    private static INCLog logger = new NCLogImpl();

    public static void init(Context context) {
        INCLog service = ServiceHelper.getService(INCLog.class, "INCLog");
        if (service != null) {
            logger = service;
        }
    }

    private static void println(int priority, String tag, Object message) {
        // A null tag or message is dropped silently rather than printed as "null".
        if (tag == null || message == null) {
            return;
        }
        // A Throwable goes to logThrowable whatever the priority, so error(tag, e) and
        // logException(tag, e) give the same output.
        if (message instanceof Throwable) {
            logger.logThrowable(tag, (Throwable) message);
        } else {
            logger.log(priority, tag, String.valueOf(message));
        }
    }

    public static void log(String tag, Object message) {
        println(Log.INFO, tag, message);
    }

    public static void info(String tag, Object message) {
        println(Log.INFO, tag, message);
    }

    public static void error(String tag, Object message) {
        println(Log.ERROR, tag, message);
    }

    public static void logInfo(String tag, Object message) {
        println(Log.INFO, tag, message);
    }

    public static void logError(String tag, Object message) {
        println(Log.ERROR, tag, message);
    }

    public static void logException(String tag, Throwable throwable) {
        println(Log.ERROR, tag, throwable);
    }
}
