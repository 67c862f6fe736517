/*
 * Callback that takes one report: a time, a key, seven int metrics and two detail strings.
 */
package com.sankuai.meituan.kernel.net;

public interface NetReporter {
    void report(long time, String key, int firstMetric, int secondMetric, int thirdMetric, int fourthMetric, int fifthMetric, int sixthMetric, String firstDetail, String secondDetail, int seventhMetric);
}
