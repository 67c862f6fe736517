package com.meituan.android.common.horn2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Small helpers of the config client: clock, app identity, process priority and JSON.
 */
public class HornUtils {

    static final String SDK_VERSION = "2.1.6.4";

    private static final String BLOB_PREFIX = "horn-file-protocol-";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getPackageName(@Nullable Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(@Nullable Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The app's config token, from the manifest meta-data "horn_token"; null when not set.
     */
    @Nullable
    public static String obtainToken(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString("horn_token");
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isHighPriorityProcess(Context context) {
        return HighPriorityProcessHelper.getInstance().isHighPriorityProcess(context);
    }

    /**
     * A binary-file config carries the file's address after the blob protocol prefix.
     */
    public static boolean isBinaryFile(@Nullable String content) {
        return !TextUtils.isEmpty(content) && content.startsWith(BLOB_PREFIX);
    }

    /**
     * Free bytes of the data partition.
     */
    public static long getRomSpace() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The top-level fields of a JSON object as strings (objects and arrays as their JSON text);
     * an empty map for empty or bad input.
     */
    public static Map<String, String> jsonToMap(@Nullable String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
            }
        } catch (Throwable ignored) {
        }
        return map;
    }
}
