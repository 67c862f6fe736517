/*
 * Holds the request frequency config as parsed from JSON: an end time and per-URL minimum
 * intervals, both in seconds as the model compares them.
 */
package com.meituan.banma.base.net.frequencyControl;

import com.meituan.banma.base.common.NoProguard;

import java.util.List;

/**
 * <应用唯一的请求频控配置信息>
 */
public class FrequencyConfig implements NoProguard {

    public long endTime;
    public List<FreqControlUrl> freqControlUrls;

    public static class FreqControlUrl implements NoProguard{
        public String url;
        public int interval;
    }
}
