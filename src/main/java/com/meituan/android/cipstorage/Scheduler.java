package com.meituan.android.cipstorage;

import java.util.Map;

/**
 * Receives the storage core's metrics and errors.
 */
public interface Scheduler {

    void report(String key, long value, Map<String, Object> tags);

    void reportThrowable(String method, Throwable throwable);
}
