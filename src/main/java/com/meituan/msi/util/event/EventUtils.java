package com.meituan.msi.util.event;

import android.text.TextUtils;

/**
 * Rules shared by MSI event publishers and subscribers.
 */
public final class EventUtils {

    public static final String DEFAULT_SCOPE = "default";

    private EventUtils() {
    }

    /**
     * An empty scope is the default scope.
     */
    public static String normalizeScope(String scope) {
        return TextUtils.isEmpty(scope) ? DEFAULT_SCOPE : scope.trim();
    }

    /**
     * An event needs a name; a page-bound event (pageId given) also needs a valid page id.
     */
    public static boolean isEventAllowed(String eventName, String eventScope, int pageId) {
        return !TextUtils.isEmpty(eventName) && pageId >= -1;
    }
}
