/*
 * Sends helmet monitoring events through MonitorReporter. Each event carries device "helmet" and a
 * TimeSyncManager time divided by 1000 and cast to int.
 */
package com.meituan.banma.starfire.h.monitor;

import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.monitor.report.MonitorReporter;

import java.util.HashMap;

/**
 * 头盔监控数据上报
 */

public class HelmetMonitor {

    private static class InstanceHolder {
        private static final HelmetMonitor instance = new HelmetMonitor();
    }

    public static HelmetMonitor getInstance() {
        return InstanceHolder.instance;
    }

    private HelmetMonitor() {
    }

    public void reportEvent(String event) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device", "helmet");
        // Integer division drops the remainder, so 12345 becomes 12.
        MonitorReporter.report(event, (int) (TimeSyncManager.currentTime() / 1000), data);
    }

    /**
     * Same as reportEvent, plus the int code under the key "code".
     */
    public void reportEventWithCode(String event, int code) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device", "helmet");
        data.put("code", code);
        MonitorReporter.report(event, (int) (TimeSyncManager.currentTime() / 1000), data);
    }
}
