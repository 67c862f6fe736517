package com.meituan.metrics.util;

import android.app.Activity;

import com.meituan.metrics.AttributeSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Page facts for the response monitors, taken from the page itself as MetricsUtil reads them.
 */
public class PageUtils {

    public static String getPageName(Activity activity, String fallback) {
        return MetricsUtil.getPageName(activity, fallback);
    }

    /**
     * The name of the page that was touched.
     */
    public static String getTouchPageName(Activity activity, String fallback) {
        return MetricsUtil.getPageName(activity, fallback);
    }

    /**
     * The page's name and key, or null without a page.
     */
    public static Map<String, Object> getPageInfo(Activity activity) {
        if (activity == null) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("activity", activity.getClass().getName());
        info.put("pageKey", MetricsUtil.getPageKey(activity, "response"));
        return info;
    }

    /**
     * The extra fields the page's owner (a fragment or view that is an AttributeSource), else the
     * activity, gives the metric.
     */
    public static Map<String, Object> getPageExtras(Activity activity, Object pageOwner, String metric) {
        if (pageOwner instanceof AttributeSource) {
            return ((AttributeSource) pageOwner).getAttributes(metric);
        }
        return MetricsUtil.getPageExtras(activity, metric);
    }
}
