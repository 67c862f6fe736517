package com.sankuai.meituan.mapfoundation.report;

import java.util.Map;

/**
 * One metric record: its tags (payloads) and its measured values.
 */
public class MetricData {
    public final Map<String, String> payloads;
    public final Map<String, Float> values;

    public MetricData(Map<String, String> payloads, Map<String, Float> values) {
        this.payloads = payloads;
        this.values = values;
    }
}
