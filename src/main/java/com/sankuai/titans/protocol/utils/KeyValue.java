/*
 * Holds a fixed key and a value. The value field is package-private, so classes in this package
 * can replace it.
 */
package com.sankuai.titans.protocol.utils;

import android.support.annotation.NonNull;

public class KeyValue<T> {

    private final String key;
    T value;

    public KeyValue(@NonNull final String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
