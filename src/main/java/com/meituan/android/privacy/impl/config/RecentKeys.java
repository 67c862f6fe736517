package com.meituan.android.privacy.impl.config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The most recently used keys, at most capacity of them: adding one more drops the oldest. A key
 * added again as used moves to the newest place; one added as not used (loaded from a previous
 * launch) keeps its place.
 */
class RecentKeys<K> {
    private final LinkedHashMap<K, Boolean> keys;

    RecentKeys(final int capacity) {
        keys = new LinkedHashMap<K, Boolean>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, Boolean> eldest) {
                return size() > capacity;
            }
        };
    }

    synchronized void add(K key, boolean used) {
        if (used || !keys.containsKey(key)) {
            keys.put(key, used);
        }
    }

    synchronized Set<K> snapshot() {
        return new LinkedHashSet<>(keys.keySet());
    }

    synchronized int size() {
        return keys.size();
    }

    @Override
    public synchronized String toString() {
        return keys.keySet().toString();
    }
}
