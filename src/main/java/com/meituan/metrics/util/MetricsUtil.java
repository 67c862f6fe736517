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

    /**
     * The visible fragments of the page (class names, comma separated, in order), or null when it
     * has none.
     */
    public static String getFragmentNames(Activity activity) {
        return joinFragments(activity, false);
    }

    /** As getFragmentNames, with the visible child fragments of each fragment after it. */
    public static String getCrossFragmentNames(Activity activity) {
        return joinFragments(activity, true);
    }

    /** The page's own tags for the metric (AttributeSource), or null. */
    public static Map<String, Object> getTags(Activity activity, String metric) {
        return getPageExtras(activity, metric);
    }

    /** As getTags, with the tags each visible fragment gives for the metric added. */
    public static Map<String, Object> getCrossTags(Activity activity, String metric) {
        Map<String, Object> tags = new java.util.HashMap<>();
        Map<String, Object> own = getPageExtras(activity, metric);
        if (own != null) {
            tags.putAll(own);
        }
        for (android.support.v4.app.Fragment f : visibleFragments(activity, true)) {
            if (f instanceof AttributeSource) {
                Map<String, Object> more = ((AttributeSource) f).getAttributes(metric);
                if (more != null) {
                    tags.putAll(more);
                }
            }
        }
        return tags;
    }

    private static String joinFragments(Activity activity, boolean cross) {
        StringBuilder sb = new StringBuilder();
        for (android.support.v4.app.Fragment f : visibleFragments(activity, cross)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(f.getClass().getSimpleName());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static java.util.List<android.support.v4.app.Fragment> visibleFragments(Activity activity, boolean cross) {
        java.util.List<android.support.v4.app.Fragment> out = new java.util.ArrayList<>();
        if (activity instanceof android.support.v4.app.FragmentActivity) {
            collect(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), cross, out);
        }
        return out;
    }

    private static void collect(android.support.v4.app.FragmentManager fm, boolean cross,
            java.util.List<android.support.v4.app.Fragment> out) {
        if (fm == null) {
            return;
        }
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded() || f.isHidden() || !f.getUserVisibleHint()) {
                continue;
            }
            out.add(f);
            if (cross) {
                collect(f.getChildFragmentManager(), true, out);
            }
        }
    }
}
