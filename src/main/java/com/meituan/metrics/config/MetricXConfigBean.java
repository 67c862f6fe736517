/*
 * Gson-mapped settings for network detail reporting: whether it is on, and its sample rate.
 */
package com.meituan.metrics.config;

import com.google.gson.annotations.SerializedName;

public class MetricXConfigBean {
    public static final int NET_SAMPLE_RATE_MAX = 10000; //网络详情采样率上限
    /**
     * Not final, so changing it affects only beans built afterwards.
     */
    public static int NET_SAMPLE_RATE_DEFAULT = 100; //默认值

    /**
     * Keys missing from the JSON keep these initial values, because Gson builds the bean with its
     * no-argument constructor.
     */
    @SerializedName("net_detail_report")
    public boolean net_detail_report = true;

    @SerializedName("net_detail_sample_rate")
    public int net_detail_sample_rate = NET_SAMPLE_RATE_DEFAULT;
}
