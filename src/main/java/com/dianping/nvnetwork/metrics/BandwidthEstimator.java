package com.dianping.nvnetwork.metrics;

import com.dianping.nvnetwork.quality.Clock;

/**
 * Keeps the measured downstream throughput per network type and gives its recent weighted
 * average.
 */
final class BandwidthEstimator {
    private static final BandwidthEstimator INSTANCE = new BandwidthEstimator();

    private final SampleStore store = new SampleStore();

    static BandwidthEstimator getInstance() {
        return INSTANCE;
    }

    synchronized void onThroughputMeasured(double kbps) {
        store.add(new Sample(kbps));
    }
}
