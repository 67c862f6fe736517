/*
 * Both getters ask the system for the current WebView provider package and return its version name
 * or its package name. Below Android O, where that API doesn't exist, or when the call throws or
 * finds no provider, they return null, so callers must handle null.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

/**
 * The system WebView package the process would load, for crash records.
 */
public class WebViewUtils {

    private static PackageInfo webViewPackage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            return WebView.getCurrentWebViewPackage();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getChromeWebviewVersion(Context context) {
        PackageInfo info = webViewPackage(context);
        return info == null ? null : info.versionName;
    }

    public static String getChromePackageName(Context context) {
        PackageInfo info = webViewPackage(context);
        return info == null ? null : info.packageName;
    }
}
