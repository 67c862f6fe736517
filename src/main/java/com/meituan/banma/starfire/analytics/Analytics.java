/*
 * Builds a two-entry property map and passes it to EventReporter under the event name
 * appFirstLaunch.
 */
package com.meituan.banma.starfire.analytics;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.library.monitor.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次启动上报：安装后第一次进入主页面时，带上应用版本和设备标识上报一次。
 */
public class Analytics {

    public static void report() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("appVersion", AppInfo.appVersion);
        // The id is read from UuidProvider through AppInfo on every call.
        properties.put("deviceId", AppInfo.getDeviceIdentifier());
        EventReporter.report("appFirstLaunch", properties);
    }
}
