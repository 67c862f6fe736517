/*
 * Wraps one WebSettings and forwards each setter straight to it. The package-private constructor
 * means only code in this package, such as MTWebView, builds one around a kernel's settings.
 */
package com.meituan.mtwebkit;

import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * The settings of one {@link MTWebView}, applied to its kernel's settings.
 */
public class MTWebSettings {

    /**
     * Nothing is stored here; every call takes effect on this kernel's settings at once.
     */
    private final WebSettings settings;

    MTWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    /**
     * The application cache left the system kernel in API 33; on older kernels the flag is passed on.
     */
    public void setAppCacheEnabled(boolean flag) {
        try {
            // Found by name at run time, so this compiles against SDKs without the method and
            // calls it only where the kernel still has it.
            Method method = WebSettings.class.getMethod("setAppCacheEnabled", boolean.class);
            method.invoke(settings, flag);
        } catch (NoSuchMethodException e) {
            // this kernel has no application cache
        } catch (Exception e) {
            // Other failures, such as an access error or an exception thrown inside the method,
            // are reported rather than thrown.
            com.meituan.mtwebkit.internal.ErrorReporter.report(e);
        }
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    /**
     * Percent of the default text size: 100 keeps it, 150 draws text one and a half times as
     * large.
     */
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }
}
