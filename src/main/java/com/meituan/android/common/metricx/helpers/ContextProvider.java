/*
 * Holds a lazily created process-wide context. The first time an application context is obtained,
 * it is stored and, if it is an Application, used to start the app bus and user-action tracking.
 * After that, later updates are ignored.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Application;
import android.content.Context;

public class ContextProvider {

    private Context mApplicationContext;
    private Context mContext;

    public static ContextProvider getInstance() {
        return _Inner.wrapper;
    }

    private ContextProvider() {

    }

    private void initAppBus(Context context) {
        if (context instanceof Application) {
            // 初始化 app bus
            AppBus.getInstance().init((Application) context);
            // 初始化 用户行为相关
            UserActionsProvider.getInstance().init(context);
        }
    }

    public Context getContext() {
        // Falls back to whatever context was stored when no application context could be obtained.
        return mApplicationContext == null ? mContext : mApplicationContext;
    }

    public void updateContext(Context context) {
        // Once an application context is stored, every later call returns here, so the
        // initialisation in initAppBus runs at most once.
        if (context == null || mApplicationContext != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (appContext != null) {
            if (mApplicationContext == null) {
                initAppBus(appContext);
            }
            mApplicationContext = appContext;
            mContext = mApplicationContext;
        } else {
            // Keeps the caller's own context, but mApplicationContext stays null, so a later call
            // can still replace it.
            mContext = context;
        }
    }

    /**
     * Holder class: the instance is built the first time getInstance touches this class.
     */
    private static class _Inner {
        static ContextProvider wrapper = new ContextProvider();
    }
}
