package com.meituan.metrics.traffic.trace;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class KeyedTrafficCounter extends TrafficTraceEntry {

    /**
     * Running up + down byte sums per key. Each constructor seeds it with the first key.
     */
    HashMap<String, Long> keyedBytes;

    public KeyedTrafficCounter(long up, long down, boolean notifyOb, @NonNull String key) {
        super(up, down, notifyOb);

        this.keyedBytes = new HashMap<>();
        this.keyedBytes.put(key, up + down);
    }

    public KeyedTrafficCounter(long up, long down, boolean notifyOb, @NonNull String key, boolean isDebug) {
        super(up, down, notifyOb, isDebug);

        this.keyedBytes = new HashMap<>();
        this.keyedBytes.put(key, up + down);
    }

    /**
     * Adds the bytes to the totals and to the running sum kept for the given key.
     */
    public void accumulate(long up, long down, boolean notifyOb, @NonNull String key) {
        // The shared totals are updated first, then the per-key sum. For example, key "a" at 10,
        // then accumulate(3, 4, …, "a") gives 17.
        add(up, down, notifyOb);
        if (this.keyedBytes.containsKey(key)) {
            long bytesByKey = this.keyedBytes.get(key);
            this.keyedBytes.put(key, bytesByKey + up + down);
        } else {
            this.keyedBytes.put(key, up + down);
        }
    }

    /**
     * Adds the bytes to the totals and to the running sum kept for the given key.
     */
    public void accumulate(long up, long down, boolean notifyOb, @NonNull String key, Boolean isDebug) {
        add(up, down, notifyOb, isDebug);
        if (this.keyedBytes.containsKey(key)) {
            long bytesByKey = this.keyedBytes.get(key);
            this.keyedBytes.put(key, bytesByKey + up + down);
        } else {
            this.keyedBytes.put(key, up + down);
        }
    }
}
