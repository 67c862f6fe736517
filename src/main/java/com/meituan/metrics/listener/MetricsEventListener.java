/*
 * Callback pair that is passed a BaseMetric both for new events and for report events.
 */
package com.meituan.metrics.listener;

import com.meituan.metrics.model.BaseMetric;

public interface MetricsEventListener {
    void onNewEvent(BaseMetric baseMetric);
    void onReportEvent(BaseMetric baseMetric);
}
