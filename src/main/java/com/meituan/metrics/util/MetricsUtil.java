package com.meituan.metrics.util;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.metrics.AttributeSource;
import com.meituan.metrics.IdProvider;
import com.meituan.metrics.NameProvider;

import java.util.Map;

/**
 * What a page tells the monitors about itself: its name (a NameProvider names itself, any other
 * activity goes by its class), its key (an IdProvider's id, else its name) and the extra fields it
 * gives a metric (an AttributeSource's attributes for that metric).
 */
public class MetricsUtil {

    public static String getPageName(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (activity instanceof NameProvider) {
            String name = ((NameProvider) activity).getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return activity.getClass().getName();
    }

    /**
     * The page name, or fallback when there is no activity.
     */
    public static String getPageName(Activity activity, String fallback) {
        String name = getPageName(activity);
        return name == null ? fallback : name;
    }

    /**
     * The name a page's fragment gives itself (a NameProvider), or null.
     */
    public static String getPageTag(Activity activity, Object fragment) {
        if (fragment instanceof NameProvider) {
            String name = ((NameProvider) fragment).getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * The page name a metric is filed under: the fragment's tag when there is one, else the
     * activity's name, else fallback.
     */
    public static String getPageName(Activity activity, String fallback, String tag, String metric) {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        return getPageName(activity, fallback);
    }

    public static String getPageKey(Activity activity, String metric) {
        if (activity instanceof IdProvider) {
            String id = ((IdProvider) activity).getId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return getPageName(activity);
    }

    public static Map<String, Object> getPageExtras(Activity activity, String metric) {
        if (activity instanceof AttributeSource) {
            return ((AttributeSource) activity).getAttributes(metric);
        }
        return null;
    }
}
