package com.meituan.banma.routerconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Route id to target map that also records every put, so a route id registered twice can be
 * found even though the map keeps only the last target.
 */
public class RouteConfigMap<K, V> extends HashMap<K, V> {
    private final List<RouteEntry<K, V>> entries = new ArrayList<>();

    @Override
    public V put(K key, V value) {
        entries.add(new RouteEntry<>(key, value));
        return super.put(key, value);
    }

    public List<RouteEntry<K, V>> getEntries() {
        return new ArrayList<>(entries);
    }

    /**
     * One registration; two entries are equal when they register the same route id.
     */
    public static class RouteEntry<K, V> {
        public final K key;
        public final V value;

        public RouteEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof RouteEntry)) {
                return false;
            }
            RouteEntry<?, ?> other = (RouteEntry<?, ?>) o;
            return key == null ? other.key == null : key.equals(other.key);
        }

        @Override
        public int hashCode() {
            return key == null ? 0 : key.hashCode();
        }
    }
}
