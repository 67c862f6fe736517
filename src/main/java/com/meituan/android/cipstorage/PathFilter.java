package com.meituan.android.cipstorage;

/**
 * Receives the storage events (category, action, name, size) once reporting is enabled.
 */
public interface PathFilter {

    void report(String eventCategory, String eventAction, String eventName, long size);
}
