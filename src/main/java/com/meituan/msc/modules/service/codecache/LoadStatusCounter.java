/*
 * Counts how often each code cache load status is reported, indexed by enum ordinal. It hands out
 * copied snapshots so that callers can measure how much the counts grew between two points in
 * time.
 */
package com.meituan.msc.modules.service.codecache;

import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;

import java.util.Arrays;

public class LoadStatusCounter {
    private final int[] counts = new int[LoadJSCodeCacheCallback.LoadStatus.values().length];

    public void increment(LoadJSCodeCacheCallback.LoadStatus status) {
        if (status == null) {
            return;
        }

        counts[status.ordinal()]++;
    }

    /**
     * Returns the current counts minus those in lastSnapshot, which must be non-null. For example,
     * a status at 3 in lastSnapshot and 5 now gives 2.
     */
    public Snapshot diff(Snapshot lastSnapshot) {
        Snapshot result = snapshot();
        for (int i = 0; i < result.counts.length; i++) {
            result.counts[i] -= lastSnapshot.counts[i];
        }
        return result;
    }

    public Snapshot snapshot() {
        return new Snapshot(Arrays.copyOf(counts, counts.length));
    }

    public static class Snapshot {
        private final int[] counts;

        private Snapshot(int[] counts) {
            this.counts = counts;
        }

        public int getCount(LoadJSCodeCacheCallback.LoadStatus status) {
            return status != null ? counts[status.ordinal()] : 0;
        }
    }
}
