/*
 * Supplies a string-keyed tag map for a given Activity, for FFP data.
 */
package com.meituan.metrics;

import android.app.Activity;

import java.util.Map;

public interface MetricsFFPProvider {
    Map<String, Object> getFFPTags(Activity activity);
}
