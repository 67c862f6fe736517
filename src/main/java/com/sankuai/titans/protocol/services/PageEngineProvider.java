package com.sankuai.titans.protocol.services;

import com.sankuai.titans.protocol.services.report.PageConfig;

import java.util.Map;

/**
 * Where the page engine reports what went wrong and how fast pages loaded.
 */
public interface PageEngineProvider {

    void reportException(String tag, String method, Throwable th);

    void logError(String tag, String method, Throwable th, Map<String, Object> params);

    void reportPerformance(PageConfig report);

    void reportEvent(String event, PageConfig report);
}
