package com.meituan.android.common.locate.megrez.library.gps.algo;

/**
 * The GNSS speed (m/s) of a fix and the fix time (ms).
 */
public class GNSSSpeedInfo {
    private final double gpsspeed;
    private final long timestamp;

    public GNSSSpeedInfo(double gpsspeed, long timestamp) {
        this.gpsspeed = gpsspeed;
        this.timestamp = timestamp;
    }

    public double getGpsspeed() {
        return gpsspeed;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
