package com.meituan.android.common.babel;

import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Metric reports: a metric of a category goes to Babel on the given report channel, its extra
 * values and tags merged into the optional fields (the tags win on a clash).
 */
public class MQC {

    public static void report(String category, String reportChannel, String metricName, double value,
                              Map<String, Object> extras, String details, Map<String, Object> tags) {
        Map<String, Object> optional = new HashMap<>();
        if (extras != null) {
            optional.putAll(extras);
        }
        if (tags != null) {
            optional.putAll(tags);
        }
        Babel.log(new Log.Builder(category)
                .reportChannel(reportChannel)
                .tag(metricName)
                .value(value)
                .details(details)
                .optional(optional)
                .build());
    }
}
