package com.meituan.metrics.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one item of a metric report: its name, value, tags and sample type.
 */
public class MetricItemFactory {

    public static JSONObject create(String metricName, String value, JSONObject tags, int type) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("metricName", metricName);
        item.put("metricValue", value);
        item.put("tags", tags == null ? new JSONObject() : tags);
        item.put("type", type);
        return item;
    }
}
