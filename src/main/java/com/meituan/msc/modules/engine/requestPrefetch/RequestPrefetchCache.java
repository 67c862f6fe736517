/*
 * Keeps a process-wide singleton LRU map from a string key to a PrefetchTask, which lets a task be
 * handed over between whoever creates it and whoever consumes it.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.util.LruCache;

/**
 * 首屏数据预拉取缓存，缓存请求数据结果
 */
public class RequestPrefetchCache {

    private static final RequestPrefetchCache INSTANCE =
            new RequestPrefetchCache();

    /**
     * Holds at most three entries; adding a fourth evicts the least recently used one.
     */
    private final LruCache<String, PrefetchTask> cache = new LruCache<>(3);

    public static RequestPrefetchCache getInstance() {
        return INSTANCE;
    }

    private RequestPrefetchCache() {
    }

    public PrefetchTask take(String key) {
        return cache.remove(key);
    }

    /**
     * Only a newly created task is stored; an existing one is removed and returned. So the first
     * call for a key stores a new task, the second returns that task and empties the slot, and a
     * third creates another.
     */
    public PrefetchTask takeOrCreate(String key) {
        PrefetchTask task = take(key);
        if (task == null) {
            task = new PrefetchTask();
            cache.put(key, task);
        }
        return task;
    }
}
