package com.meituan.metrics.strategy;

/**
 * How a metrics config wants its measurements reported; a config without one uses the default
 * reporting.
 */
public interface ReportStrategy {
}
