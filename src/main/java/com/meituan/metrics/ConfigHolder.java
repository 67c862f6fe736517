package com.meituan.metrics;

/**
 * Which metric chains a metrics configuration runs.
 */
public interface ConfigHolder {

    boolean isEnabled(MetricsChain chain);
}
