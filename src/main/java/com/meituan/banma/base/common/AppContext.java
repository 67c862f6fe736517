/*
 * init stores the presenter and debug flag and copies the app type and screen width into
 * AppConfig. Every getter reads the stored presenter, so each returns null before init.
 */
package com.meituan.banma.base.common;

import android.app.Application;
import android.content.Context;

import com.meituan.banma.base.common.utils.AppDebugUtil;

/**
 * The hosting app as the base library sees it, set once by AppContext.init.
 */
public class AppContext {
    private static BasePresenter presenter;
    private static boolean debug;

    public static void init(BasePresenter appPresenter, boolean debugMode) {
        presenter = appPresenter;
        debug = debugMode;
        // A null appPresenter throws NullPointerException here.
        AppConfig.appType = appPresenter.getAppType();
        Application application = appPresenter.getApplication();
        if (application != null) {
            // The width in pixels is read once, at init.
            AppConfig.screenWidth = application.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static Application getApplication() {
        return presenter == null ? null : presenter.getApplication();
    }

    public static Context get() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static String getAppKey() {
        return presenter == null ? null : presenter.getAppKey();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    /**
     * Unlike isDebug, this asks AppDebugUtil about the application instead of returning the flag
     * given to init.
     */
    public static boolean isDebuggable() {
        Application application = getApplication();
        return application != null && AppDebugUtil.isDebuggable(application);
    }
}
