package com.meituan.android.common.horn.extra.monitor;

import java.util.Map;

/**
 * Where the config client sends its logs, reports and sampled change records.
 */
public interface IHornMonitorService {

    void log(String message);

    void logReport(String key, Map<String, Object> values);

    /**
     * Out of 100000: the share of types whose requests are reported.
     */
    long sampleForController();

    boolean shouldMonitorChange(String type);

    void onConfigChange(Map<String, Object> record);
}
