package com.meituan.msc.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map keyed by id strings (app ids, page keys, timing names). Putting a null value
 * removes the key, as the report params its callers fill may carry unset (null) values.
 */
public class KeyedMap<K, V> extends ConcurrentHashMap<K, V> {

    @Override
    public V put(K key, V value) {
        return value == null ? remove(key) : super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
