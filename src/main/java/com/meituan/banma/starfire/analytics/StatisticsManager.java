/*
 * Eager singleton that sets up the Statistics library: init registers the application, sets the
 * default channel and the UUID taken from AppCommonParams, and hooks activity lifecycle callbacks.
 * It then sets a flag that callers read through isInitialized.
 */
package com.meituan.banma.starfire.analytics;

import android.app.Application;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks;
import com.meituan.banma.starfire.AppCommonParams;

/**
 * Statistics管理类
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    private boolean initialized;

    private StatisticsManager() {
        initialized = false;
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // 初始化，参数是当前application
        Statistics.initStatistics(application);
        // 设置默认打点渠道：beacon
        Statistics.setDefaultChannelName("beacon");
        // 设置UUID
        Statistics.setUUID(AppCommonParams.getUuid());
        // 注册activity的生命周期监听
        application.registerActivityLifecycleCallbacks(new StatisticsActivityLifecycleCallbacks());
        // Reached only after every setup call returns, so if one of them throws, the flag stays
        // false.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
