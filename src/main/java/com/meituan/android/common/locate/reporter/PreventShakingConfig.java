package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Which businesses may hold their loaders' fixes still: the "locate_config" switch
 * "enable_prevent_shaking" (off by default) and the comma-separated business list
 * "prevent_shaking_biz"; an empty list allows every business once the switch is on.
 */
public class PreventShakingConfig {

    private static volatile PreventShakingConfig instance;

    private final Context context;

    private PreventShakingConfig(Context context) {
        this.context = context;
    }

    public static PreventShakingConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PreventShakingConfig.class) {
                if (instance == null) {
                    instance = new PreventShakingConfig(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isAllowPreventShaking(String bizName) {
        SharedPreferences preferences = ConfigCenter.getConfigSharePreference(context);
        if (preferences == null || !preferences.getBoolean("enable_prevent_shaking", false)) {
            return false;
        }
        String list = preferences.getString("prevent_shaking_biz", "");
        if (TextUtils.isEmpty(list)) {
            return true;
        }
        for (String biz : list.split(",")) {
            if (biz.trim().equals(bizName)) {
                return true;
            }
        }
        return false;
    }
}
