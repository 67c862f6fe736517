package com.meituan.android.common.statistics.utils;

/**
 * Helpers of the analytics SDK.
 */
public class AppUtil {

    /**
     * Key of one page instance: its class name and identity.
     */
    public static String generatePageInfoKey(Object page) {
        if (page == null) {
            return "";
        }
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }
}
