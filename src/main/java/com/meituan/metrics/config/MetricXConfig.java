/*
 * Holds one shared MetricXConfigBean in a static field, null until assigned.
 */
package com.meituan.metrics.config;

public class MetricXConfig {
    public static MetricXConfigBean metricXConfigBean;
}
