package com.dianping.nvnetwork.metrics;

/**
 * Thresholds of the throughput measurement: bytes a window needs before it counts, and the
 * number of concurrent requests it needs.
 */
final class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();

    private volatile int minThroughputBytes = 20 * 1024;
    private volatile int minConcurrentRequests = 1;

    static NetworkConfig getInstance() {
        return INSTANCE;
    }

    int getMinThroughputBytes() {
        return minThroughputBytes;
    }

    int getMinConcurrentRequests() {
        return minConcurrentRequests;
    }
}
