/*
 * A HashMap whose put throws IllegalArgumentException for an already present key in debuggable
 * builds. Otherwise it replaces the value as usual.
 */
package com.meituan.banma.base.common.utils;

import com.meituan.banma.base.common.AppContext;

import java.util.HashMap;

public class UniqueKeyMap<K, V> extends HashMap<K, V> {
    // Duplicate keys are rejected only in debuggable builds.
    @Override
    public V put(K key, V value) {
        if (containsKey(key) && AppDebugUtil.isDebuggable(AppContext.get().getApplicationContext())) {
            throw new IllegalArgumentException("the same key is existed");
        }
        return super.put(key, value);
    }
}
