/*
 * Thin layer over MonitorReporter. reportValue builds a fresh params map with OS and host AppID
 * entries before forwarding, and reportPv passes its arguments through unchanged.
 */
package com.meituan.ssologin.stats;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.monitor.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    public static void reportValue(String name, float value) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        MonitorReporter.reportValue(name, value, params);
    }

    public static void reportPv(String pvId, int code, long costMillis) {
        MonitorReporter.reportPv(pvId, code, costMillis);
    }


    /**
     * Overwrites any existing OS and AppID entries in the given map; the map must not be null.
     */
    public static void addCommonParams(Map<String, String> params) {
        params.put("OS", "Android");
        params.put("AppID", String.valueOf(AppInfo.getInstance().getHostAppId()));
    }


}
