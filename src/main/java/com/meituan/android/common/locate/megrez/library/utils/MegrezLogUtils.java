/*
 * Routes debug messages to logcat, to LogFileWriter and to an optional registered LogHandler, all
 * behind one static switch. Nothing is emitted until setLogEnable(true) is called, and that call
 * also turns LogFileWriter on or off so the two stay in step.
 */
package com.meituan.android.common.locate.megrez.library.utils;

import android.util.Log;

public class MegrezLogUtils {
    private static final String TAG = "MegrezLogUtils ";
    private static LogHandler sLogHandler = null;
    private static boolean isLogEnable = false;

    public static void setLogHandler(LogHandler handler) {
        sLogHandler = handler;
    }

    public static void d(String msg) {
        // When the switch is off the message is dropped before any of the three sinks is reached,
        // so callers need no guard of their own.
        if (isLogEnable) {
            Log.d(TAG, msg);
            LogFileWriter.write(msg);
            if (sLogHandler != null) {
                sLogHandler.onGotNewLog(msg);
            }

        }

    }

    public static void setLogEnable(boolean logEnable) {
        isLogEnable = logEnable;
        LogFileWriter.setEnabled(isLogEnable);
    }

    public static boolean isLogEnable() {
        return isLogEnable;
    }

    /**
     * The stack trace is turned into a string and passed through d, so it obeys the same switch.
     */
    public static void log(Throwable throwable) {
        d(Log.getStackTraceString(throwable));
    }

    public interface LogHandler {
        public void onGotNewLog(String logContent);
    }
}
