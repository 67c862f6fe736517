package com.meituan.metrics.config;

/**
 * Extra fields the host adds to the metrics reports: getExtraJson() returns
 * them as a JSON object string, built when a report is made.
 */
public abstract class MetricsExtraProvider {

    public abstract String getExtraJson();
}
