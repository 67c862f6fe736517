package com.meituan.met.mercury.load.core;

import java.util.Map;

/**
 * Where a business wants the outcome of its loads counted, besides the loader's own metrics.
 */
public interface StatsReporter {
    void report(String business, String key, long value, Map<String, String> tags);
}
