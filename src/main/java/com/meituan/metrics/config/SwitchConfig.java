package com.meituan.metrics.config;

/**
 * The switches of one metric type: whether it is sampled, reported, cached and held to the report
 * limits.
 */
public class SwitchConfig {
    private final boolean sampled;
    private final boolean reported;
    private final boolean cached;
    private final boolean limited;

    public SwitchConfig(boolean sampled, boolean reported, boolean cached, boolean limited) {
        this.sampled = sampled;
        this.reported = reported;
        this.cached = cached;
        this.limited = limited;
    }

    public boolean isSampled() {
        return sampled;
    }

    public boolean isReported() {
        return reported;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isLimited() {
        return limited;
    }
}
