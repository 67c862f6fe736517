/*
 * Process-wide singleton that follows app foreground/background state through Activity lifecycle
 * callbacks and builds the key and kernel-type values used for WebView preloading. lastResumeTime
 * and inBackground change only after registerLifecycleListener has been called with a Context
 * whose application context is an Application: a resume stamps the time and clears the flag, a
 * pause sets it. getPreloadKey joins the selected WebView type with an optional configured suffix,
 * and getKernelType reports 3 when step-by-step startup is supported, else 0.
 */
package com.meituan.msc.modules.page.render.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.mtwebkit.internal.startup.StepByStepHelper;

/**
 * WebView预加载管理
 */
public class WebViewPreloadManager {
    private static final String TAG = "PreloadWebViewManager";

    private long createTime = 0;
    private long readyTime = 0;
    private long loadTime = 0;
    private long idleTime = 0;

    private long lastResumeTime = 0;
    private int preloadState = -1;
    private boolean enabled;
    private int retryCount = 0;

    /**
     * App是否在后台
     */
    private boolean inBackground;

    private static volatile WebViewPreloadManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static WebViewPreloadManager getInstance() {
        if (instance == null) {
            synchronized (WebViewPreloadManager.class) {
                if (instance == null) {
                    instance = new WebViewPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册Activity生命周期监听
     */
    public void registerLifecycleListener(Context context) {
        MSCLogger.d(TAG, "registerLifecycleListener");
        // Lifecycle callbacks on Application exist only from API 14, so below that nothing is
        // registered and inBackground stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    MSCLogger.d(TAG, "onActivityResumed", activity);
                    // Wall-clock time of the latest resume of any activity in the app.
                    lastResumeTime = System.currentTimeMillis();
                    inBackground = false;
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    MSCLogger.d(TAG, "onActivityPaused", activity);
                    // Set on every pause, even when moving between the app's own activities; the
                    // following resume clears it again.
                    inBackground = true;
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
    }

    WebViewListener loadListener = new WebViewListener() {

    };

    WebViewListener readyListener = new WebViewListener() {

    };

    WebViewListener errorListener = new WebViewListener() {

    };

    public boolean isEnabled() {
        return enabled;
    }

    public String getPreloadKey() {
        // The type depends on whether isMtWebViewEnabled returns true for the preload_webview
        // scene.
        WebViewSupport.WebViewType webviewType = WebViewSupport.getInstance().isMtWebViewEnabled("preload_webview") ? WebViewSupport.WebViewType.MT_WEB_VIEW : WebViewSupport.WebViewType.CHROME;
        java.lang.String result = "";
        if (MSCHornPreloadConfig.enablePreloadKeySuffix()) {
            // E.g. if the type prints as CHROME and the suffix is v2, the key is
            // MSC_PRELOAD_CHROME_v2; with the suffix switched off it is MSC_PRELOAD_CHROME.
            result = result + "_" + MSCHornPreloadConfig.getPreloadKeySuffix();
        }
        return "MSC_PRELOAD_" + webviewType.toString() + result;
    }

    public int getPreloadState() {
        return preloadState;
    }

    /**
     * 获取内核类型，支持时返回3，否则返回0
     *
     * @return 内核类型
     */
    public int getKernelType() {
        int kernelType = 0;
        if (StepByStepHelper.isStepByStepSupported()) {
            kernelType = 3;
        }
        return kernelType;
    }

}
