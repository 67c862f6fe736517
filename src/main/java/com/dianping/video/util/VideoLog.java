/*
 * Debug lines pass only while a process-wide static flag is on, and it starts off; info lines
 * always pass.
 */
package com.dianping.video.util;

import com.dianping.video.log.LogManager;

/**
 * Tagged log lines of the video code, written through LogManager.
 */
public class VideoLog {

    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String tag, String msg) {
        // The flag is read on each call, so a change takes effect on the next debug line.
        if (debugEnabled) {
            LogManager.getInstance().logDebugDetail(VideoLog.class, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        LogManager.getInstance().logInfoDetail(VideoLog.class, tag, msg);
    }
}
