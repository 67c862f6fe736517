package com.meituan.banma.monitor.traffic.di;

import com.meituan.banma.monitor.traffic.TrafficCounter;
import com.meituan.banma.monitor.traffic.compatibility.TrafficWorker;

/**
 * Builds the traffic monitor's parts: getComponent().getWorker() gives a worker over the shared traffic counters.
 */
public class TrafficInjector {
    private static final Component COMPONENT = new Component();

    public static Component getComponent() {
        return COMPONENT;
    }

    public static class Component {
        public TrafficWorker getWorker() {
            return new TrafficWorker(TrafficCounter.getInstance());
        }
    }
}
