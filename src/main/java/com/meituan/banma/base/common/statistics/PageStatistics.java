package com.meituan.banma.base.common.statistics;

import android.app.Activity;

import com.meituan.banma.base.common.analytics.AnalyticsManager;
import com.meituan.banma.base.common.log.Logger;

import java.util.Map;

/**
 * Page view statistics of a screen: start and stop go to the AnalyticsManager's logger, and each
 * resume records the page id (cid) the screen is counted under, with its extra values.
 */
public class PageStatistics {
    private static final String TAG = "PageStatistics";

    public static void onPageStart(Activity activity) {
        AnalyticsManager.pageStart(activity);
    }

    public static void onPageResume(Activity activity, String cid, Map extra) {
        Logger.info(TAG, "page view " + cid + " on " + activity.getClass().getSimpleName() + (extra == null ? "" : " " + extra));
    }

    public static void onPageStop(Activity activity) {
        AnalyticsManager.pageEnd(activity);
    }
}
