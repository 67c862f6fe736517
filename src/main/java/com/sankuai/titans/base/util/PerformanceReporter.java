/*
 * Builds PageConfig performance records, stamps timestamps and durations on them, and sends them
 * through the page engine provider. A caller creates a record with createReport or
 * createLoadReport, marks points with the mark methods, then calls finishReport or recordDuration.
 * Those two report only when the record has a positive start time and the computed duration is not
 * negative. Null records are ignored by every method except the two creators.
 */
package com.sankuai.titans.base.util;

import android.text.TextUtils;

import com.sankuai.titans.base.TitansContext;
import com.sankuai.titans.protocol.services.PageEngineProvider;
import com.sankuai.titans.protocol.services.report.PageConfig;

/**
 * 性能数据上报工具
 */
public class PerformanceReporter {

    /**
     * Resolved once when the class loads, so TitansContext must be initialized before this class
     * is first used.
     */
    private static final PageEngineProvider logger = TitansContext.getInstance().getPageEngineProvider();
    public static PageConfig createReport(int engine_type) {
        PageConfig pageConfig = new PageConfig("21.0.1");
        pageConfig.setEngineType(engine_type);
        return pageConfig;
    }

    public static void markContainerStart(PageConfig pageConfig) {
        if (pageConfig == null) {
            return;
        }
        pageConfig.putTimestamp("onContainerStart", System.currentTimeMillis());
    }

    public static void finishReport(final PageConfig pageConfig, String tag, String reUrl, int engine_type) {

        if (pageConfig == null) {
            return;
        }

        // Without a positive start time the duration would be meaningless, so nothing is reported.
        if (pageConfig.getStartTime() <= 0) {
            return;
        }

        long duration = System.currentTimeMillis() -
                pageConfig.getStartTime();
        if (duration < 0) {
            return;
        }

        if (!TextUtils.isEmpty(reUrl)) {
            pageConfig.setUrl(reUrl);
        }
        pageConfig.setEngineType(engine_type);
        pageConfig.putDuration(tag, duration);

        logger.reportPerformance(pageConfig);
    }

    /**
     * The tag is stored as the record's URL. reUrl becomes the origin URL only when it is
     * non-empty.
     */
    public static PageConfig createLoadReport(String tag, String reUrl, String env, int engine_type, String reqUrl) {

        PageConfig pageConfig = new PageConfig("21.0.1");

        pageConfig.setUrl(tag);

        if (!TextUtils.isEmpty(reUrl)) {
            pageConfig.setOriginUrl(reUrl);
        }

        if (!TextUtils.isEmpty(env)) {
            pageConfig.setEnv(env);
        }
        pageConfig.setEngineType(engine_type);

        pageConfig.setRequestUrl(reqUrl);
        return pageConfig;
    }

    public static void markLoadUrl(PageConfig pageConfig) {
        if (pageConfig == null) {
            return;
        }
        pageConfig.putTimestamp("loadURL", System.currentTimeMillis());
    }

    public static void recordDuration(final PageConfig pageConfig, String tag, long startT) {

        if (pageConfig == null) {
            return;
        }

        if (pageConfig.getStartTime() <= 0) {
            return;
        }

        // Adds the record's time offset to the elapsed time and subtracts startT. For example,
        // start 1000, now 1500, offset 20 and startT 100 give 420 ms.
        long duration = System.currentTimeMillis() - pageConfig.getStartTime() + pageConfig.getTimeOffset() - startT;

        if (duration < 0) {
            return;
        }

        pageConfig.putDuration(tag, duration);

        logger.reportPerformance(pageConfig);
    }


    /**
     * Sends the record as the named event without checking its start time.
     */
    public static void logReport(final PageConfig pageConfig, String event) {
        if (pageConfig == null) {
            return;
        }
        logger.reportEvent(event, pageConfig);
    }
}
