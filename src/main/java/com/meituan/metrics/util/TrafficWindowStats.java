package com.meituan.metrics.util;

/**
 * Byte counters of one traffic window: up and down, their sum, and the same sum split by network
 * (Wi-Fi or mobile) and by app state (foreground or background).
 */
public class TrafficWindowStats {
    public long rxBytes;
    public long txBytes;
    public long total;
    public long wifiBytes;
    public long mobileBytes;
    public long foregroundBytes;
    public long backgroundBytes;

    @Override
    public String toString() {
        return "TrafficWindowStats{total=" + total + ", rx=" + rxBytes + ", tx=" + txBytes
                + ", wifi=" + wifiBytes + ", mobile=" + mobileBytes
                + ", foreground=" + foregroundBytes + ", background=" + backgroundBytes + '}';
    }
}
