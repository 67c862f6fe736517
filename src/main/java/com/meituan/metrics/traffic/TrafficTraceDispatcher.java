/*
 * Keeps a registry of TrafficTrace objects and forwards each non-null record, with its flow type,
 * to all of them in registration order.
 */
package com.meituan.metrics.traffic;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each intercepted traffic record to the traces registered with it.
 */
public class TrafficTraceDispatcher {
    private static final TrafficTraceDispatcher INSTANCE = new TrafficTraceDispatcher();

    /**
     * Copy-on-write: a trace registered or removed during a dispatch takes effect from the next
     * record, because the running loop keeps its snapshot.
     */
    private final CopyOnWriteArrayList<TrafficTrace> traces = new CopyOnWriteArrayList<>();

    public static TrafficTraceDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(TrafficTrace trace) {
        if (trace != null) {
            traces.addIfAbsent(trace);
        }
    }

    public void unregister(TrafficTrace trace) {
        traces.remove(trace);
    }

    public void onTrafficIntercepted(TrafficRecord record, int flowType) {
        if (record == null) {
            return;
        }
        for (TrafficTrace trace : traces) {
            trace.onTrafficIntercepted(record, flowType);
        }
    }
}
