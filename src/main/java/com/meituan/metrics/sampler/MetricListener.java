package com.meituan.metrics.sampler;

import android.app.Activity;

/**
 * A monitor the sampler drives: told when a page starts and stops, and asked on each tick for the
 * readings it takes (CPU or memory). A monitor overrides the readings it measures.
 */
public interface MetricListener {

    void onPageStart(Activity activity);

    void onPageStop(Activity activity);

    default void sample() {
    }

    default double getCpuLevel() {
        return 0;
    }

    default void sampleMemory() {
    }

    default double getMaxMemory() {
        return 0;
    }
}
