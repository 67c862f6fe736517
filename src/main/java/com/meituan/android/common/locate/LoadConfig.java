package com.meituan.android.common.locate;

/**
 * Options a caller hands to a location loader, as string values under keys such as "gpsMinTime"
 * (milliseconds) and "gpsMinDistance" (meters).
 */
public interface LoadConfig {

    void set(String key, String value);

    String get(String key);
}
