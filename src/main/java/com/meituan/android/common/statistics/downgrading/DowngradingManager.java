/*
 * Reads a downgrade JSON object from the remote config once, when the singleton is built, and
 * answers switch queries from it. Each getter returns a fixed default (false or -1) when the
 * object, the key or a usable value is missing, and catches any exception raised while reading a
 * value.
 */
package com.meituan.android.common.statistics.downgrading;

import luban.sdk.core.model.LubanConfig;
import luban.sdk.core.Luban;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DowngradingManager {
    private static volatile DowngradingManager instance = null;
    private JsonObject object = null;

    /**
     * If the config is unavailable on first use, object stays null for the life of the singleton
     * and every query returns its default.
     */
    private DowngradingManager(Context context) {
        LubanConfig config = Luban.getConfig();
        if (config != null) {
            object = config.getJson("lx_android_downgrade");
        } else {
            Log.d("DowngradingManager", "================ luban is null");
        }
    }

    public static DowngradingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DowngradingManager.class) {
                if (instance == null) {
                    instance = new DowngradingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isHttpSwitchOn() {
        if (object == null || object.isJsonNull()) {
            return false;
        }

        try {
            // A missing key gives null here; the exception from calling getAsBoolean on it is
            // caught, so the method returns false.
            JsonElement httpSwitch = object.get("http_switch");
            return httpSwitch.getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isLuzzyMatchMode() {
        if (object == null || object.isJsonNull()) {
            return false;
        }

        try {
            JsonElement fuzzyMatchSwitch = object.get("match_cid_poiid_exclusively");
            if (fuzzyMatchSwitch != null) {
                return fuzzyMatchSwitch.getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns -1 when no timeout is configured or the value is not numeric. A configured 3000
     * comes back as 3000L.
     */
    public long waitPvTimeout() {
        if (object == null || object.isJsonNull()) {
            return -1L;
        }

        try {
            if (object.get("wait_pv_timeout") != null) {
                return object.get("wait_pv_timeout").getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1L;
    }
}
