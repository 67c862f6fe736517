package com.meituan.android.cipstorage;

/**
 * Turns a stored object into the text kept under its key and back.
 */
public interface ObjectSerializer<T> {

    String serializeAsString(T object);

    T deserializeFromString(String content);
}
