/*
 * Holds the kernel features a remote Horn config turns on, in a concurrent map shared by the Horn
 * callback, the direct setter and lookups. registerRemoteFeatures must be called for the config to
 * arrive at all. Each enabled delivery replaces the map with the parsed JSON, and a disabled
 * delivery empties it. A feature that is absent, set false or looked up before any delivery counts
 * as off.
 */
package com.meituan.mtwebkit.internal;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kernel features the remote config switches on; a feature not switched on is off.
 * The config (key "mtwebview_remote_features") is a JSON object of feature name to boolean.
 */
public final class MTWebViewFeatureList {

    private static final String HORN_KEY = "mtwebview_remote_features";

    private static final Map<String, Boolean> REMOTE_FEATURES = new ConcurrentHashMap<>();

    public static void registerRemoteFeatures() {
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable) {
                    applyRemoteFeatures(content);
                } else {
                    REMOTE_FEATURES.clear();
                }
            }
        });
    }

    static void applyRemoteFeatures(String content) {
        if (TextUtils.isEmpty(content)) {
            REMOTE_FEATURES.clear();
            return;
        }
        try {
            JSONObject features = new JSONObject(content);
            // The map is cleared only after the JSON has parsed, so malformed content keeps the
            // previous features instead of wiping them.
            REMOTE_FEATURES.clear();
            Iterator<String> names = features.keys();
            while (names.hasNext()) {
                String name = names.next();
                // optBoolean gives false for a value that is not a boolean, so {"a":1} stores
                // a=false.
                setRemoteFeature(name, features.optBoolean(name));
            }
        } catch (JSONException e) {
            WebLogger.info("MTWebViewFeatureList", "bad remote features " + content);
        }
    }

    public static void setRemoteFeature(String feature, boolean enabled) {
        REMOTE_FEATURES.put(feature, enabled);
    }

    public static boolean checkRemoteIfSupport(String feature) {
        Boolean enabled = feature == null ? null : REMOTE_FEATURES.get(feature);
        return enabled != null && enabled;
    }
}
