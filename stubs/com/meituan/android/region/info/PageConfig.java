package com.meituan.android.region.info;

/**
 * Stand-in for the region-info SDK's page config service: the region values (city, region,
 * region host) the app runs under, by key.
 */
public interface PageConfig {

    String getValue(String key);
}
