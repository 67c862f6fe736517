package com.sankuai.titans.statistics.report.model;

/**
 * A container event for the statistics backend: its code and what happened.
 */
public class StatisticsEvent {
    public final String code;
    public final String message;
    public final long time;

    private StatisticsEvent(String code, String message, long time) {
        this.code = code;
        this.message = message;
        this.time = time;
    }

    public static StatisticsEvent create(String code, String message) {
        return new StatisticsEvent(code, message, System.currentTimeMillis());
    }
}
