/*
 * Metric listener that also accepts FPS reports by page name, with extras, or as a raw value.
 */
package com.meituan.metrics.fps;

import com.meituan.metrics.sampler.MetricListener;

import java.util.Map;

public interface FpsReporter extends MetricListener {

    void reportWithExtras(String pageName, Map<String, Object> extras);

    void reportName(String pageName);

    void reportValue(Object value);

}
