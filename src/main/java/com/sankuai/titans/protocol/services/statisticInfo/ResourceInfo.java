/*
 * Record of a resource's type, URL and source, passed to StatisticsReporter.reportResource.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

public class ResourceInfo {

    private String type;
    private String url;
    private String source;

    public ResourceInfo(String type, String url, String source) {
        this.type = type;
        this.url = url;
        this.source = source;
    }
}
