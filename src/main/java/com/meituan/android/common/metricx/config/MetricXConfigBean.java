package com.meituan.android.common.metricx.config;

import com.google.gson.annotations.SerializedName;

/**
 * The MetricX SDK's remote switches (Horn "metricx_config"): per-stage frame histograms for the
 * scroll monitor, and fragment names and tags taken across nested fragments.
 */
public class MetricXConfigBean {
    @SerializedName("frameMetricsAggregatorEnable")
    public boolean frameMetricsAggregatorEnable;

    @SerializedName("crossEnable")
    public boolean crossEnable;
}
