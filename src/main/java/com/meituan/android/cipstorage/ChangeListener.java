package com.meituan.android.cipstorage;

/**
 * Told when a key of a channel is written or removed.
 */
public interface ChangeListener {

    void onChanged(String channel, StorageScope scope, String key);

    void onRemoved(String channel, StorageScope scope);
}
