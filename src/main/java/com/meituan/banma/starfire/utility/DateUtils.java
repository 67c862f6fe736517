/*
 * Groups static helpers: formatting a time as a day with one SimpleDateFormat per thread, parsing
 * and building query strings with Uri encoding, checking GPS presence and state, and supplying
 * WebView settings and a User-Agent value. formatDate calls init itself, so callers need no set-up
 * step. The lazy format holder is the only state shared between the helpers.
 */
package com.meituan.banma.starfire.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.meituan.banma.starfire.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具：日期格式化、URL 参数、GPS 状态、WebView 设置。
 */
public class DateUtils {

    /**
     * SimpleDateFormat is not thread-safe, so this ThreadLocal gives each thread its own instance.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormat;

    public static void init() {
        if (dateFormat != null) {
            return;
        }
        dateFormat = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                // The format uses the device's default time zone, so the same millisecond value
                // can fall on a different day on devices in different zones.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            }
        };
    }

    /**
     * 按天格式化（yyyy-MM-dd），用于比较是否同一天。
     */
    public static String formatDate(long timeMillis) {
        init();
        return dateFormat.get().format(new Date(timeMillis));
    }

    /**
     * 解析 "a=1&b=2"（可带 "?" 前缀或完整 URL）为有序的参数表。
     */
    public static Map<String, String> parseParams(String params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        int index = params.indexOf('?');
        String query = index >= 0 ? params.substring(index + 1) : params;
        for (String pair : query.split("&")) {
            // Empty pieces, such as the one between "&&", are skipped.
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            // Only the first '=' splits the pair, so "k=a=b" maps k to "a=b". A repeated key keeps
            // its first position in the LinkedHashMap but takes the last value.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(Uri.decode(pair), "");
            } else {
                map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Chooses '&' when a query already exists: appendParam("u?a=1", "k", "v v") gives
        // "u?a=1&k=v%20v".
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + Uri.encode(key) + "=" + Uri.encode(value);
    }

    public static boolean hasGpsDevice(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Because && binds tighter than ||, a null manager still falls through to the
        // system-feature check.
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void configureWebSettings(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Compatibility mode lets an https page load some http content, such as images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 追加在 User-Agent 之后的应用标识，后端据此识别客户端与机型。
     */
    public static String getUserAgentSuffix(Context context) {
        // Produces "starfire/" followed by the app version and, in parentheses, the package name,
        // then the maker and model separated by a space.
        return "starfire/" + AppInfo.appVersion + " (" + context.getPackageName() + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
