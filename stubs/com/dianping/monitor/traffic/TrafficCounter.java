package com.dianping.monitor.traffic;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the monitor library's traffic counter: the bytes the app's own network stack
 * reports as received.
 */
public final class TrafficCounter {
    private static final AtomicLong RECEIVED = new AtomicLong();

    private TrafficCounter() {
    }

    public static void addReceivedBytes(long bytes) {
        if (bytes > 0) {
            RECEIVED.addAndGet(bytes);
        }
    }

    public static long getReceivedBytes() {
        return RECEIVED.get();
    }
}
