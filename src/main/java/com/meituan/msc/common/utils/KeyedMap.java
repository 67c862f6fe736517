package com.meituan.msc.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map keyed by id strings (app ids, page keys, timing names).
 */
public class KeyedMap<K, V> extends ConcurrentHashMap<K, V> {
}
