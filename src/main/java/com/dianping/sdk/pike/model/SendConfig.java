package com.dianping.sdk.pike.model;

/**
 * Limits of the send queue: requests in flight at once, requests waiting behind them, and the
 * answer and ack timeouts in milliseconds.
 */
public class SendConfig {
    private int maxInFlightCount = 10;
    private int maxCacheCount = 100;
    private long timeout = 15000;
    private long ackTimeout = 5000;

    public int getMaxInFlightCount() {
        return maxInFlightCount;
    }

    public void setMaxInFlightCount(int maxInFlightCount) {
        this.maxInFlightCount = maxInFlightCount;
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public void setMaxCacheCount(int maxCacheCount) {
        this.maxCacheCount = maxCacheCount;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getAckTimeout() {
        return ackTimeout;
    }
}
