/*
 * Declares the callbacks through which engine metrics and log lines arrive: three onMetric
 * overloads that differ in value type and in whether two extra strings follow, plus onLog.
 */
package com.meituan.android.cipstorage;

import java.util.Map;

/**
 * Listener for the storage engine's own metrics and log lines.
 */
public interface StorageMonitorListener {
    void onMetric(String key, String type, long value, Map<String, Object> tags, boolean sampled, String extra1, String extra2);

    void onMetric(String key, String type, double value, Map<String, Object> tags, boolean sampled, String extra1, String extra2);

    void onMetric(String key, String type, long value, Map<String, Object> tags, boolean sampled);

    void onLog(String message, String type, long value, Map<String, Object> tags);
}
