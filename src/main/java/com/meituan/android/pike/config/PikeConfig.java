package com.meituan.android.pike.config;

/**
 * Settings of the Pike message layer. networkType is the current network's class as a time
 * budget in milliseconds (under 2000 a fast network); it decides the retry interval and count.
 */
public final class PikeConfig {
    private static final PikeConfig INSTANCE = new PikeConfig();

    private volatile int networkType = 3000;
    private volatile int defaultRetryCount = 3;

    private PikeConfig() {
    }

    public static PikeConfig getInstance() {
        return INSTANCE;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getDefaultRetryCount() {
        return defaultRetryCount;
    }
}
