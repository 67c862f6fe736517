/*
 * Static holder of device and app information. A static block fills a map with fixed os and app
 * type codes, the app version name and code, the device model and the OS release; getInfoJson
 * serializes that map with Gson, and getInfoQuery joins it into key=value pairs separated by '&'.
 * loadPackageInfo separately reads the installed version name and code from PackageManager into
 * their own fields, which keep their defaults until it is called.
 */
package com.meituan.banma.starfire;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.meituan.banma.starfire.common.uuid.UuidProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * this class provide App info
 */
public class AppInfo {
    /*--------------------------------------------- application ------------------------------------------*/

    public static String phoneType = Build.MODEL;
    public static String systemVersion = Build.VERSION.RELEASE;
    public static String appVersion = "4.6.0.846";
    public static int appVersionCode = 340;

    /**
     * Filled once from the public fields' values at class initialization; assigning those fields
     * later does not update the map.
     */
    private static Map<String, Object> infoMap = new HashMap<>();

    static {
        infoMap.put("osType", 1);
        infoMap.put("appType", 7);
        infoMap.put("appVersion", appVersion);
        infoMap.put("appVersionCode", appVersionCode);
        infoMap.put("phoneType", phoneType);
        infoMap.put("systemVersion", systemVersion);
    }

    public static String getInfoJson() {
        Gson gson = new Gson();
        return gson.toJson(infoMap);
    }

    public static String getInfoQuery() {
        StringBuilder sb = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of pairs in the query is not fixed.
        for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String entry = sb.toString();
        // Drops the trailing '&'; e.g. "a=1&b=2&" becomes "a=1&b=2".
        return entry.substring(0, entry.length() - 1);
    }

    public static String getDeviceIdentifier() {
        return UuidProvider.getUuid();
    }

    public static int installedVersionCode;
    public static String installedVersionName;

    public static void loadPackageInfo(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            // On failure the stack trace is printed and the fields below fall back to "" and 0.
            e.printStackTrace();
            packageInfo = null;
        }

        installedVersionName = (packageInfo == null ? "" : packageInfo.versionName);
        installedVersionCode = (packageInfo == null ? 0 : packageInfo.versionCode);
    }
}
