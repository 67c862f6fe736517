package com.meituan.android.cipstorage;

import java.util.Map;

/**
 * Where the storage sends its metrics: a tag, a name, a value and the extra values; flag marks a
 * report that goes out at once, module and scene say where it comes from.
 */
public interface MetricsReporter {
    void report(String tag, String name, long value, Map<String, Object> values);

    void report(String tag, String name, long value, Map<String, Object> values, boolean flag);

    void report(String tag, String name, double value, Map<String, Object> values, boolean flag, String module, String scene);
}
