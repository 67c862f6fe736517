package com.meituan.msc.modules.preload.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the preload tasks of this process share: the store of the caches they keep, each known by
 * its key with the time it was last used.
 */
public class PreloadContext {

    private final CacheStore cacheStore = new CacheStore();

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public static class CacheStore {
        private final Map<String, Long> lastUsed = new ConcurrentHashMap<>();

        public boolean contains(String key) {
            return lastUsed.containsKey(key);
        }

        /**
         * Marks the cache as used now; a key not yet in the store is added.
         */
        public void touch(String key) {
            lastUsed.put(key, System.currentTimeMillis());
        }

        public void remove(String key) {
            lastUsed.remove(key);
        }

        /**
         * When the cache was last used, 0 for a key not in the store.
         */
        public long getLastUsed(String key) {
            Long time = lastUsed.get(key);
            return time != null ? time : 0;
        }
    }
}
