/*
 * Immutable error record for StatisticsReporter.reportError, holding container, URL, code,
 * message, detail and a stack trace kept as text.
 */
package com.sankuai.titans.protocol.services.statisticInfo;

import android.util.Log;

public class ErrorEvent {

    private final ContainerType container;

    private final String url;

    private final String code;

    private final String message;

    private final String detail;

    private final String stackTrace;

    public ErrorEvent(ContainerType container, String url, String code, String message, String detail, String stackTrace) {
        this.container = container;
        this.url = url;
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.stackTrace = stackTrace;
    }

    /**
     * Turns the Throwable into text with Log.getStackTraceString, which gives an empty string for
     * a null Throwable, then delegates to the String constructor.
     */
    public ErrorEvent(ContainerType container, String url, String code, String message, String detail, Throwable stackTrace) {
        this(container, url, code, message, detail, Log.getStackTraceString(stackTrace));
    }
}
