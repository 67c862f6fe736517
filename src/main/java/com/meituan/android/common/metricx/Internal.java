package com.meituan.android.common.metricx;

/**
 * Inside access of the monitoring libraries to what the host registered with MetricX.
 */
public class Internal {

    public static MetricX.AppEnvironment getAppEnvironment() {
        return MetricX.getInstance().getAppEnvironment();
    }
}
