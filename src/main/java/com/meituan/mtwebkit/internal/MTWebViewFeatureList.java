package com.meituan.mtwebkit.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kernel features the remote config switches on; a feature not switched on is off.
 */
public final class MTWebViewFeatureList {

    private static final Map<String, Boolean> REMOTE_FEATURES = new ConcurrentHashMap<>();

    public static void setRemoteFeature(String feature, boolean enabled) {
        REMOTE_FEATURES.put(feature, enabled);
    }

    public static boolean checkRemoteIfSupport(String feature) {
        Boolean enabled = feature == null ? null : REMOTE_FEATURES.get(feature);
        return enabled != null && enabled;
    }
}
