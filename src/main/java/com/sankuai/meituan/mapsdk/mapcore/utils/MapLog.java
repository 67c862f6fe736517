package com.sankuai.meituan.mapsdk.mapcore.utils;

import java.util.Map;

/**
 * The map core's log, written through the SDK log (tag, debug switch and network log included):
 * log is an info line, reportEvent an event with its properties.
 */
public final class MapLog {

    private MapLog() {
    }

    public static void debug(String msg) {
        com.sankuai.meituan.mapsdk.core.utils.MapLog.debug(msg);
    }

    public static void log(String msg) {
        com.sankuai.meituan.mapsdk.core.utils.MapLog.info(msg);
    }

    public static void error(String msg) {
        com.sankuai.meituan.mapsdk.core.utils.MapLog.error(msg);
    }

    public static void reportEvent(String event, Map<String, Object> props) {
        com.sankuai.meituan.mapsdk.core.utils.MapLog.recordEvent(event, props);
    }
}
