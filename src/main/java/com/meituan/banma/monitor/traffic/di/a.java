package com.meituan.banma.monitor.traffic.di;

import com.meituan.banma.monitor.traffic.TrafficCounter;
import com.meituan.banma.monitor.traffic.compatibility.TrafficWorker;

/**
 * Builds the traffic monitor's parts: a().a() gives a worker over the shared traffic counters.
 */
public class a {
    private static final Component COMPONENT = new Component();

    public static Component a() {
        return COMPONENT;
    }

    public static class Component {
        public TrafficWorker a() {
            return new TrafficWorker(TrafficCounter.getInstance());
        }
    }
}
