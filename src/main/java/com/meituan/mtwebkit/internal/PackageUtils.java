package com.meituan.mtwebkit.internal;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

/**
 * The package of the web view kernel in use, or null when the system does not tell it.
 */
public final class PackageUtils {

    public static PackageInfo getPackageInfo() {
        if (Build.VERSION.SDK_INT >= 26) {
            return WebView.getCurrentWebViewPackage();
        }
        return null;
    }
}
