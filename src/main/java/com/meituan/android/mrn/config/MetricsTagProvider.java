/*
 * Supplies a map of metrics tags, with string keys and string values.
 */
package com.meituan.android.mrn.config;

import java.util.Map;

public interface MetricsTagProvider {
    Map<String, String> getMetricsTags();
}
