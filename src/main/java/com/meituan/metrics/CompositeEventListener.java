/*
 * Fans each metrics event out to a list of listeners. Both the new-event and report-event
 * callbacks walk the same list in order and forward the event unchanged. They skip null entries
 * and do nothing for a null event.
 */
package com.meituan.metrics;

import com.meituan.metrics.listener.MetricsEventListener;
import com.meituan.metrics.model.BaseMetric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeEventListener implements MetricsEventListener {

    /**
     * The list is copy-on-write, so listeners can be added or removed while a dispatch loop is
     * iterating over a snapshot, without a ConcurrentModificationException.
     */
    public final List<MetricsEventListener> listeners;

    public CompositeEventListener() {
        listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onNewEvent(BaseMetric metricsEvent) {
        if (listeners == null || metricsEvent == null) {
            return;
        }
        for (MetricsEventListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onNewEvent(metricsEvent);
        }
    }

    @Override
    public void onReportEvent(BaseMetric metricsEvent) {
        if (listeners == null || metricsEvent == null) {
            return;
        }
        for (MetricsEventListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onReportEvent(metricsEvent);
        }
    }
}
