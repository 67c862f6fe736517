/*
 * Resource load record for StatisticsReporter.reportResourceLoad, built around a URL. The event
 * name and its time are set together in one call, and so are the source and its time. Tag, status
 * code, detail and extra each have their own setter, and only the two times can be read back.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

public class ResourceLoadInfo {

    private String url;
    private String extra;
    private String detail;
    /**
     * Stays 0 until setStatusCode is called.
     */
    private int statusCode;
    private String source;
    private String eventName;
    private String tag;

    private long eventTime;
    /**
     * Both times stay 0 until setEvent or setSource supplies them.
     */
    private long sourceTime;

    public ResourceLoadInfo(String url) {
        this.url = url;
    }

    public void setEvent(String eventName, long eventTime) {
        this.eventName = eventName;
        this.eventTime = eventTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSource(String source, long sourceTime) {
        this.source = source;
        this.sourceTime = sourceTime;
    }

    public long getSourceTime() {
        return this.sourceTime;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
