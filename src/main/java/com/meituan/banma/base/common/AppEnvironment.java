package com.meituan.banma.base.common;

import android.app.Application;

/**
 * App基本配置
 *
 */
public interface AppEnvironment {

    /**
     * BaseInitializer keeps this object and passes it to AppInfo.init.
     */
    Application getApplication();

    String getChannelId();

    String getAppName();

    int getAppType();
}
