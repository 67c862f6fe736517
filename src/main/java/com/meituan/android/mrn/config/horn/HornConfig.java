/*
 * Keeps the latest remote JSON config in one volatile field, and each getter reads from it with a
 * fallback default, so readers never block and see a whole config. At class load the constructor
 * seeds the field from Horn's cache; init() then registers once for live updates, each of which
 * swaps in a new object. White-screen settings sit under the nested "whiteScreen" object, while
 * the engine timings sit at the top level.
 */
package com.meituan.android.mrn.config.horn;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.MRNHornListener;
import com.meituan.android.mrn.horn.HornManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The container's remote switches (config key "mrn_common_config_android"): the white-screen
 * check (enable, detectDelay ms, blacklist of bundle names, screenshotType 1 bitmap / 2 pixel copy
 * / 3 draw, useDrawingCache, scale, reportCancel, reportResult, pagePvRealtime) and engine timing
 * (evaUpdateTimeInterval, createPrepareBridgeDelay). A missing field keeps its default.
 */
public class HornConfig {

    private static final String HORN_KEY = "mrn_common_config_android";

    public static final HornConfig INSTANCE = new HornConfig();

    /**
     * Starts empty so every getter returns its default until a cached or pushed config arrives;
     * apply replaces the object and nothing here mutates it.
     */
    private volatile JSONObject config = new JSONObject();

    private volatile boolean registered;

    private HornConfig() {
        apply(Horn.accessCache(HORN_KEY));
    }

    /**
     * Asks for the config and follows its changes while the container's Horn switch is on; the
     * engine calls this when it starts.
     */
    public static synchronized void init() {
        // The registered flag makes repeated init calls no-ops, and synchronized keeps two racing
        // callers from both registering.
        if (INSTANCE.registered) {
            return;
        }
        INSTANCE.registered = true;
        MRNHornListener.init();
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                // A push is applied only when Horn marks the key enabled and the container switch
                // is on; otherwise the current config stays.
                if (enable && HornManager.isHornEnabled()) {
                    INSTANCE.apply(content);
                }
            }
        });
    }

    private void apply(String content) {
        // Null or empty content, such as when nothing is cached yet, leaves the current config in
        // place.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            config = new JSONObject(content);
        } catch (JSONException e) {
            // a malformed config keeps the one in force
        }
    }

    private JSONObject whiteScreen() {
        JSONObject whiteScreen = config.optJSONObject("whiteScreen");
        // A missing or non-object whiteScreen entry yields an empty object, so each white-screen
        // getter falls back to its own default.
        return whiteScreen == null ? new JSONObject() : whiteScreen;
    }

    public static boolean isWhiteScreenEnabled() {
        return INSTANCE.whiteScreen().optBoolean("enable", false);
    }

    public static long getDetectDelay() {
        return INSTANCE.whiteScreen().optLong("detectDelay", 5000);
    }

    public static boolean isBundleBlacklisted(String bundleName) {
        JSONArray blacklist = INSTANCE.whiteScreen().optJSONArray("blacklist");
        if (blacklist == null || bundleName == null) {
            return false;
        }
        // Matches by exact, case-sensitive equality, and entries are read through optString, so a
        // blacklist of ["a", 3] matches the bundle name "3".
        for (int i = 0; i < blacklist.length(); i++) {
            if (bundleName.equals(blacklist.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenshotType() {
        return INSTANCE.whiteScreen().optInt("screenshotType", 1);
    }

    public static boolean useDrawingCache() {
        return INSTANCE.whiteScreen().optBoolean("useDrawingCache", false);
    }

    public static float getScale() {
        // The default 2 goes to optDouble as a double and is narrowed to float, so a configured
        // 0.5 returns 0.5f.
        return (float) INSTANCE.whiteScreen().optDouble("scale", 2);
    }

    public static boolean isReportCancelEnabled() {
        return INSTANCE.whiteScreen().optBoolean("reportCancel", false);
    }

    public static boolean isReportResultEnabled() {
        return INSTANCE.whiteScreen().optBoolean("reportResult", false);
    }

    public static boolean isPagePvRealtime() {
        return INSTANCE.whiteScreen().optBoolean("pagePvRealtime", false);
    }

    public long getEvaUpdateTimeInterval() {
        return config.optLong("evaUpdateTimeInterval", 0);
    }

    public long getCreatePrepareBridgeDelay() {
        return config.optLong("createPrepareBridgeDelay", 0);
    }
}
