/*
 * Immutable reading that pairs a measured value with the clock time and the network type taken
 * when it is constructed, so SampleStore can group readings by type and weight them by age.
 */
package com.dianping.nvnetwork.metrics;

import com.dianping.nvnetwork.quality.Clock;

class Sample {
    private double value;
    private long timestamp;
    private int type;

    public Sample(double value) {
        this.value = value;
        this.timestamp = Clock.now();
        this.type = NetworkTypeDetector.getNetworkType();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
