/*
 * Sends monitoring data through MonitorReporter along two paths. The first sends named events with
 * a property map and a timestamp in seconds; the second sends numeric ES items gated by a
 * DataBoard switch. Exceptions from either MonitorReporter call are caught and logged under
 * MonitorUtil, so they never reach the caller. The report, reportMonitor and reportEvent overloads
 * with matching parameters only forward to these two paths.
 */
package com.meituan.banma.starfire.library.monitor;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.monitor.report.MonitorReporter;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.Map;

/**
 * 事件上报统计 同时上报打败 和 Es
 */
public class EventReporter {
    /**
     * 上报打点
     *
     * @param metricsName 监控名称
     * @param properties  事件key-value
     */
    public static void report(String metricsName, Map<String, Object> properties) {
        // SntpClock milliseconds are divided by 1000 and cast, truncating to whole seconds, e.g.
        // 12,345,678 ms gives 12,345.
        report(metricsName, (int) (SntpClock.currentTimeMillis() / 1000), properties);
    }

    /**
     * 上报打点
     *
     * @param metricsName 监控名称
     * @param properties  事件key-value
     * @param timeStamp   事件上报发生时间
     */
    public static void report(String metricsName, int timeStamp, Map<String, Object> properties) {
        try {
            MonitorReporter.reportDaBai(metricsName, timeStamp, properties);
        } catch (Exception e) {
            Logger.error("MonitorUtil", "report daBai error, msg:" + e.getLocalizedMessage());
        }
    }

    /**
     * 上报Es，开关KEY_MONITOR_ES_SWITCH关闭时不上报
     */
    public static void reportEs(int item, int subcode, int val2, String metricType, String tagName, String tagValue) {
        try {
            // A missing switch reads as true, so ES reporting stays on unless the value is set to
            // false.
            if (DataBoard.getInstance().getBoolean("KEY_MONITOR_ES_SWITCH", true)) {
                MonitorReporter.reportEs(item, subcode, val2, metricType, tagName, tagValue);
            }
        } catch (Exception e) {
            Logger.error("MonitorUtil", "report es error, msg:" + e.getLocalizedMessage());
        }
    }

    public static void report(int item, int subcode, int val2, String metricType, String tagName, String tagValue) {
        reportEs(item, subcode, val2, metricType, tagName, tagValue);
    }

    public static void reportMonitor(int item, int subcode, int val2, String metricType, String tagName, String tagValue) {
        reportEs(item, subcode, val2, metricType, tagName, tagValue);
    }

    public static void reportEvent(String metricsName, int timeStamp, Map<String, Object> properties) {
        report(metricsName, timeStamp, properties);
    }
}
