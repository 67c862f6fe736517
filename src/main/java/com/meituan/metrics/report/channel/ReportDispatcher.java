package com.meituan.metrics.report.channel;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.model.BaseMetric;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Names the Babel report channel the metrics library sends its logs through, and sends a metric
 * there: its type as tag, its value, and its tags, page and report fields as the optional map.
 */
public class ReportDispatcher {
    private static final String METRICS_CHANNEL = "metrics";
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public String getReportChannel() {
        return METRICS_CHANNEL;
    }

    public void report(BaseMetric metric) {
        if (metric == null || !metric.isValid()) {
            return;
        }
        try {
            JSONObject json = metric.toReportJson();
            Map<String, Object> optional = new HashMap<>();
            if (metric.getTags() != null) {
                optional.putAll(metric.getTags());
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                optional.put(key, json.get(key).toString());
            }
            optional.put("pageName", metric.getPageName());
            Babel.logRT(new Log.Builder("")
                    .tag(metric.getType())
                    .value(metric.getValue())
                    .optional(optional)
                    .reportChannel(METRICS_CHANNEL)
                    .build());
        } catch (Exception e) {
            XLog.e("Metrics.ReportDispatcher", "report " + metric.getType(), e);
        }
    }
}
