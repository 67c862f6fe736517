/*
 * Lazily fills in process and app start times on the elapsed-realtime clock and serves them raw,
 * converted to a timestamp, or as time passed since either start. Every getter runs initStartTimes
 * first, so no separate setup call is needed.
 */
package com.meituan.msc.modules.reporter.b;

import android.os.SystemClock;

import com.meituan.metrics.util.TimeUtil;
import com.meituan.msc.common.utils.ElapsedTimeUtil;

public class StartupTimes {
    private static long processStartTime, appStartTime;

    private static void initStartTimes() {
        // Zero means not yet set, so a lookup that returns 0 is retried on the next call.
        if (processStartTime == 0) {
            processStartTime = TimeUtil.processStartElapsedTimeMillis();
        }

        if (appStartTime == 0) {
            // With no separate value recorded, the app start falls back to the process start.
            appStartTime = processStartTime;
        }
    }

    public static long getAppStartTime() {
        initStartTimes();
        return appStartTime;
    }

    public static long getAppStartTimeConverted() {
        initStartTimes();
        return ElapsedTimeUtil.toTimestamp(appStartTime);
    }

    public static long getProcessStartTime() {
        initStartTimes();
        return processStartTime;
    }

    public static long getTimeSinceProcessStart() {
        initStartTimes();
        return SystemClock.elapsedRealtime() - processStartTime;
    }

    public static long getElapsedSinceAppStart() {
        initStartTimes();
        return SystemClock.elapsedRealtime() - appStartTime;
    }
}
