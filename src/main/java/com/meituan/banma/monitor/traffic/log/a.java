package com.meituan.banma.monitor.traffic.log;

import com.meituan.banma.monitor.util.LogUtil;

/**
 * Log of the traffic monitor: a() for progress, b() for failures.
 */
public class a {
    private static final String TAG = "TrafficMonitor";

    public static void a(String msg) {
        LogUtil.logObject(TAG, msg);
    }

    public static void b(String msg) {
        LogUtil.logMessage(TAG, msg);
    }
}
