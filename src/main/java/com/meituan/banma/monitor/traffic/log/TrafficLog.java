package com.meituan.banma.monitor.traffic.log;

import com.meituan.banma.monitor.util.LogUtil;

/**
 * Log of the traffic monitor: info() for progress, error() for failures.
 */
public class TrafficLog {
    private static final String TAG = "TrafficMonitor";

    public static void info(String msg) {
        LogUtil.logObject(TAG, msg);
    }

    public static void error(String msg) {
        LogUtil.logMessage(TAG, msg);
    }
}
