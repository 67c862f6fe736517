/*
 * Timing record for StatisticsReporter.reportTiming. Duration is passed in next to startTime and
 * endTime rather than computed, and nothing here checks the three against each other.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

public class TimingInfo {

    private String type;
    private String url;
    private String referer;
    private long startTime;
    private long endTime;
    private long duration;
    private long size;

    public TimingInfo(String type, String url, String referer, long startTime, long endTime, long duration, long size) {
        this.type = type;
        this.url = url;
        this.referer = referer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.size = size;
    }

}
