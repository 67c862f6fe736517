/*
 * Static relay of page start and end events to the AnalyticsLogger set by BaseInitializer. Until a
 * logger is set, or after null is set, both calls do nothing.
 */
package com.meituan.banma.base.common.analytics;

import android.app.Activity;

/**
 * 交互统计
 *
 */
public class AnalyticsManager {
    private static AnalyticsLogger logger;

    public static void setLogger(AnalyticsLogger logger) {
        AnalyticsManager.logger = logger;
    }

    public static void pageStart(Activity activity) {
        if (logger != null) {
            logger.pageStart(activity);
        }
    }

    public static void pageEnd(Activity activity) {
        if (logger != null) {
            logger.pageEnd(activity);
        }
    }
}
