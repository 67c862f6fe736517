package com.meituan.metrics.traffic;

/**
 * A named traffic trace that can be switched on and off. While on it gathers traffic, saves what
 * it gathered to storage, reads back one day's data for the report and clears that day after it.
 */
public abstract class TrafficTrace {
    private final String name;
    private volatile boolean enabled;

    protected TrafficTrace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called with each intercepted record while the trace is registered with TrafficTraceDispatcher.
     */
    public void onTrafficIntercepted(TrafficRecord trafficRecord, int flowType) {
    }

    public abstract void saveTraceToStorage();

    public abstract Object fetchTraceForReport(String date);

    public abstract void clearTraceStorage(String date);
}
