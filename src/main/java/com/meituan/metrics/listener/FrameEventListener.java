/*
 * A MetricsEventListener that also receives per-frame metrics through onFrameEvent.
 */
package com.meituan.metrics.listener;

import com.meituan.metrics.model.BaseMetric;

public interface FrameEventListener extends MetricsEventListener {
    void onFrameEvent(BaseMetric metric);
}
