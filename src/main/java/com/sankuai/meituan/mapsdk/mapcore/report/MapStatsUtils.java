package com.sankuai.meituan.mapsdk.mapcore.report;

import com.sankuai.meituan.mapfoundation.report.MetricData;
import com.sankuai.meituan.mapfoundation.report.Reporter;

import java.util.Map;

/**
 * Sends the map core's metrics (type 414, as the search module does) with their tags.
 */
public final class MapStatsUtils {
    private static final int METRIC_TYPE = 414;

    private MapStatsUtils() {
    }

    public static void reportMetrics(Map<String, String> tags, Map<String, Float> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        Reporter.logMetric(METRIC_TYPE, new MetricData(tags, values));
    }
}
