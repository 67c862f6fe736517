package com.meituan.android.cipstorage;

import java.util.Map;

/**
 * Listener for the storage engine's own metrics and log lines, seen under its shortened name.
 */
public interface ai {
    void a(String key, String type, long value, Map<String, Object> tags, boolean sampled, String extra1, String extra2);

    void a(String key, String type, double value, Map<String, Object> tags, boolean sampled, String extra1, String extra2);

    void a(String key, String type, long value, Map<String, Object> tags, boolean sampled);

    void a(String message, String type, long value, Map<String, Object> tags);
}
