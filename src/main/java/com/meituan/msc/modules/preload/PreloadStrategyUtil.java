/*
 * Lazily reads a preload strategy string from JSON stored in shared preferences and serves it
 * through getPreloadStrategy. Loading happens at most once, and only after the environment is
 * initialised; until then calls return the default empty string and retry on the next call.
 */
package com.meituan.msc.modules.preload;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PreloadStrategyUtil {
    private static volatile boolean strategyLoaded = false;

    private static String preloadStrategy = "";
    private static boolean isFStrategy = false;

    /**
     * Reads the stored preload strategy config once, after the environment is initialised.
     */
    private static synchronized void loadStrategyConfig() {
        if (strategyLoaded || !MSCEnvHelper.isInited()) {
            return;
        }

        Context context = MSCEnvHelper.getContext();

        // The flag is set before parsing, so an empty or malformed config is never reread and the
        // strategy stays empty.
        strategyLoaded = true;
        String config = MSCEnvHelper.getSharedPreferences(context, "sp_msc_preload_strategy_config").getString("key_preload_strategy_config", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONObject mmpObj = jsonObject.optJSONObject("gh_84b9766b95bc");
                if (mmpObj != null) {
                    // optString yields an empty string when the key is absent.
                    preloadStrategy = mmpObj.optString("preloadStrategyStr");
                    isFStrategy = "F".equals(preloadStrategy);
                }
            } catch (JSONException e) {
                MSCLogger.d("MMPStrategyUtil", e.getMessage());
            }
        }
    }

    public static String getPreloadStrategy() {
        // The disable check runs before loading, so while disabled the preferences are not read at
        // all.
        if (MSCHornPreloadConfig.isPreloadStrategyDisabled()) {
            return "";
        }
        loadStrategyConfig();
        return preloadStrategy;
    }
}
