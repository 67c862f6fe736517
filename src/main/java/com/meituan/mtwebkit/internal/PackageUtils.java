package com.meituan.mtwebkit.internal;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import com.meituan.mtwebkit.MTWebView;

/**
 * The package of the web view kernel in use, or null when the system does not tell it.
 */
public final class PackageUtils {

    private static final String MT_KERNEL_BRIDGE = "com.meituan.mtwebview.chromium.optim.StartChromiumStepByStepBridge";

    public static PackageInfo getPackageInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebView.getCurrentWebViewPackage();
        }
        return null;
    }

    /**
     * The kernel package's version name, "0" when it is not known.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "0" : info.versionName;
    }

    /**
     * Same-layer rendering (native views inside the page) is a feature of the MT Chromium kernel;
     * the system kernel has none.
     */
    public static boolean isSupportSameLayer() {
        try {
            Class.forName(MT_KERNEL_BRIDGE, false, MTWebView.getWebViewClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
