package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an LRU clean of a business whose limit is small (below 10 GB): the limit it ran with,
 * how many items it removed and the bytes freed and not freed.
 */
final class LruReporter {

    private LruReporter() {
    }

    static void report(String frameworkBiz, CIPSStrategy.LruConfig lruConfig, int count, long successSize, long failSize) {
        Map<String, Object> values = new HashMap<>();
        values.put("framework", frameworkBiz);
        values.put("maxSize", lruConfig.maxSize);
        values.put("duration", lruConfig.duration);
        values.put("strategy", lruConfig.strategy);
        values.put("count", count);
        values.put("failSize", failSize);
        StorageRuntime.reportWithValue("cipsm.lruclean.limit", frameworkBiz, successSize, values);
    }
}
