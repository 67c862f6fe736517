package com.sankuai.xm.base;

import android.content.Context;

/**
 * What the IM SDK's modules share: the application context the SDK was started with and the SDK
 * configuration.
 */
public class BaseManager {
    private static final BaseManager INSTANCE = new BaseManager();

    private volatile Context context;

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }

    public SdkConfig getConfig() {
        return SdkConfig.getInstance();
    }
}
