/*
 * Basic page record for StatisticsReporter.reportBasicInfo. Each field starts as an empty string,
 * but the constructor overwrites all six, so a null argument stays null.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

public class BasicInfo {

    private String type = "";

    private String version = "";

    private String url = "";

    private String referer = "";

    private String title = "";

    private String source = "";

    public BasicInfo(String type, String version, String url, String referer, String title, String source) {
        this.type = type;
        this.version = version;
        this.url = url;
        this.referer = referer;
        this.title = title;
        this.source = source;
    }

}
