/*
 * A single eagerly created instance forwards init to StatisticsManager.
 */
package com.meituan.banma.starfire.analyzer;

import android.app.Application;

import com.meituan.banma.starfire.analytics.StatisticsManager;

/**
 * 打点统计入口：初始化 Statistics（beacon 渠道）。
 */
public class Analyzer {

    private static final Analyzer INSTANCE = new Analyzer();

    private Analyzer() {
    }

    public static Analyzer getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // The initialized check makes any init call after the first one do nothing.
        if (!StatisticsManager.getInstance().isInitialized()) {
            StatisticsManager.getInstance().init(app);
        }
    }
}
