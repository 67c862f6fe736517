package com.meituan.android.common.metricx.utils;

/**
 * A named log sink: the arguments are joined with spaces.
 */
public interface ILogger {

    void d(Object... args);

    void e(Object... args);

    /**
     * Debug output whose first argument names the subject.
     */
    void dt(Object... args);
}
