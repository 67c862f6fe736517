/*
 * Adds frame events to the composite listener. Each frame event goes only to registered listeners
 * that also implement FrameEventListener. Other listeners receive only new and report events.
 */
package com.meituan.metrics;

import com.meituan.metrics.listener.FrameEventListener;
import com.meituan.metrics.listener.MetricsEventListener;
import com.meituan.metrics.model.BaseMetric;

public class FrameCompositeEventListener extends CompositeEventListener implements FrameEventListener {
    @Override
    public void onFrameEvent(BaseMetric metricsEvent) {
        if (listeners == null || metricsEvent == null) {
            return;
        }
        for (MetricsEventListener listener : listeners) {
            if (listener == null || !(listener instanceof FrameEventListener)) {
                continue;
            }
            ((FrameEventListener) listener).onFrameEvent(metricsEvent);
        }
    }
}
