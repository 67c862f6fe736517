package com.meituan.android.cipstorage;

/**
 * Result of an asynchronous object write (onResult) or read (onObjectResult).
 */
public interface ObjectCallback<T> {

    void onObjectResult(boolean success, String key, StorageScope scope, String value, T object);

    void onResult(boolean success, String key, StorageScope scope, String value);
}
