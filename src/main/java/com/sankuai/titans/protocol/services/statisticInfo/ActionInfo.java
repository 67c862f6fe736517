/*
 * Action record handed to StatisticsReporter.reportAction. Type, url, container and name are fixed
 * at construction, while action, label, value and the start and end times are filled in afterwards
 * through setters.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

public class ActionInfo {

    private final String type;
    private final String url;
    /**
     * Not final, yet no setter exists, so only the constructor assigns it.
     */
    private String referer;
    private final ContainerType container;
    private final String name;
    private String action;
    private String label;
    private String value;
    /**
     * Both times stay 0 until their setters are called.
     */
    private long startTime;
    private long endTime;

    public ActionInfo(String type, String url, String referer, ContainerType container, String name) {
        this.type = type;
        this.url = url;
        this.referer = referer;
        this.container = container;
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
