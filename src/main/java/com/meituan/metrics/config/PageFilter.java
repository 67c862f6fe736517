package com.meituan.metrics.config;

import android.text.TextUtils;

/**
 * Which pages the monitors may report: a page needs a name and must not be blocked by the remote
 * config.
 */
public class PageFilter {

    private static final PageFilter INSTANCE = new PageFilter();

    public static PageFilter getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        MetricsRemoteConfigV2 config = MetricsConfig2.getInstance().getRemoteConfigV2();
        return config == null || !config.blockedPages.contains(pageName);
    }

    public boolean isPageAllowed(String pageName) {
        return isAllowed(pageName);
    }
}
