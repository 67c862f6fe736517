package com.meituan.mtwebkit;

import android.webkit.WebView;

/**
 * The app's web view kernel entry. Here the kernel is the system WebView, so its classes load
 * through the system WebView's class loader.
 */
public class MTWebView {

    public static ClassLoader getWebViewClassLoader() {
        return WebView.class.getClassLoader();
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
