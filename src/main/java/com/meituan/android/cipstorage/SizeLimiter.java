package com.meituan.android.cipstorage;

/**
 * Told of each key the cleaner removes once reporting is enabled.
 */
public interface SizeLimiter {

    void onClean(String key);
}
