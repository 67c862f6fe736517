package com.meituan.android.base.share;

/**
 * Replacement for the share page tracker of an outside base library (not served): the name of the
 * page the host app says shares are made from; empty until it sets one.
 */
public class SharePageTracker {

    private static volatile String pageName = "";

    public static void setPageName(String name) {
        pageName = name == null ? "" : name;
    }

    public static String getPageName() {
        return pageName;
    }
}
