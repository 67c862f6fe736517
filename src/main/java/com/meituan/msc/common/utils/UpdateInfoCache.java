package com.meituan.msc.common.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.extern.MSCEnvHelper;

/**
 * Packages of a newer version found during a launch that uses the version it started with: kept
 * by package name so the next launch can take them.
 */
public final class UpdateInfoCache {

    private static final String PREFS = "msc_pending_update";

    private UpdateInfoCache() {
    }

    private static SharedPreferences prefs() {
        return MSCEnvHelper.getSharedPreferences(PREFS);
    }

    public static void save(MSCAppMetaInfo.PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.name == null) {
            return;
        }
        prefs().edit().putString(packageInfo.name, new Gson().toJson(packageInfo)).apply();
    }
}
