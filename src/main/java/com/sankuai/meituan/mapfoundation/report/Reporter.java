package com.sankuai.meituan.mapfoundation.report;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the map SDK's reports: events go to the analytics channel they name, metrics to Babel under
 * "map_metric_TYPE" with their tags and values. The app id is the one the app's network layer was
 * started with.
 */
public final class Reporter {

    private Reporter() {
    }

    public static int getAppId() {
        return NVGlobal.appId();
    }

    public static void logEvent(ReportEvent event) {
        if (event == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        if (event.values != null) {
            values.putAll(event.values);
        }
        values.put("source", event.source);
        Statistics.getChannel(event.category).writeModelView(null, event.bid, values, event.cid);
    }

    public static void logMetric(int type, MetricData data) {
        if (data == null) {
            return;
        }
        Map<String, Object> optional = new HashMap<>();
        if (data.payloads != null) {
            optional.putAll(data.payloads);
        }
        if (data.values != null) {
            optional.putAll(data.values);
        }
        Babel.log("map_metric_" + type, String.valueOf(data.values), optional);
    }
}
