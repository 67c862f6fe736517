/*
 * Holds app and device identifiers in static fields and copies six of them into a shared map once,
 * when the class loads. toJson and toQueryString both read that map, so later reassignments of the
 * public static fields do not show up in their output. loadPackageInfo fills versionName and
 * versionCode from the installed package and leaves the map untouched. getUuid hands off to
 * UuidProvider.
 */
package com.meituan.banma.starfire;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.meituan.banma.starfire.common.uuid.UuidProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed parameter set serialized by toJson() and toQueryString().
 */
public class AppCommonParams {
    public static String osTypeKey = "osType";
    public static String appTypeKey = "appType";
    public static String appVersionKey = "appVersion";
    public static String appVersionCodeKey = "appVersionCode";
    public static String phoneTypeKey = "phoneType";
    private static String systemVersionKey = "systemVersion";
    public static String osVersionKey = "osVersion";

    public static int osTypeValue = 1;
    public static int appTypeValue = 10;
    public static String appVersion = "3.5.3.614";
    public static int appVersionCode = 127;
    private static int appTypeValueUnused = 7;
    public static String deviceModel = android.os.Build.MODEL;
    public static String osVersion = android.os.Build.VERSION.RELEASE;

    public static String versionName;
    public static int versionCode;

    /**
     * Being a HashMap, the entry order in the JSON and the query string follows hashing, not
     * insertion order.
     */
    private static Map<String, Object> commonParams = new HashMap<String, Object>();
    static {
        commonParams.put(osTypeKey, osTypeValue);
        commonParams.put(appTypeKey, appTypeValueUnused);
        commonParams.put(appVersionKey, appVersion);
        commonParams.put(appVersionCodeKey, appVersionCode);
        commonParams.put(phoneTypeKey, deviceModel);
        commonParams.put(systemVersionKey, osVersion);
    }

    public static String toJson() {
        return (new Gson()).toJson(commonParams);    }

    /**
     * 从PackageInfo中加载信息
     */
    public static void loadPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup throws, packageInfo stays null, so the fields fall back to an empty name
        // and code 0 instead of failing.
        versionName = packageInfo != null ? packageInfo.versionName : "";
        versionCode = packageInfo != null ? packageInfo.versionCode : 0;
    }

    public static String toQueryString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
            builder.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        String a = builder.toString();
        // Drops the trailing "&", giving for example "osType=1&appType=7&..." in hash order.
        // Values are appended through toString with no URL encoding, so a model name containing
        // spaces goes in unchanged.
        return a.substring(0, a.length() - 1);
    }

    public static String getUuid() {
        return UuidProvider.getUuid();
    }
}
