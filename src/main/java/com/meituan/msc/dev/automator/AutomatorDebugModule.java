package com.meituan.msc.dev.automator;

import android.support.annotation.Nullable;

import com.meituan.msc.dev.performance.FpsMonitor;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONObject;

/**
 * What the automator reports about the mini-program under test: its identity and the frame-rate
 * and screen data of the FPS monitor.
 */
public class AutomatorDebugModule {

    @Nullable
    private final MSCEngine engine;
    @Nullable
    private final String appId;
    @Nullable
    private final String appVersion;
    @Nullable
    private final String pagePath;

    public AutomatorDebugModule(@Nullable MSCEngine engine, @Nullable String appId, @Nullable String appVersion, @Nullable String pagePath) {
        this.engine = engine;
        this.appId = appId;
        this.appVersion = appVersion;
        this.pagePath = pagePath;
    }

    @Nullable
    public String getAppId() {
        return engine != null && engine.getAppId() != null ? engine.getAppId() : appId;
    }

    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    @Nullable
    public String getPagePath() {
        return pagePath;
    }

    /**
     * Starts sampling frames; returns the scroll offset sampling starts from.
     */
    public int getPerformanceCount() {
        return FpsMonitor.getInstance().startFpsMonitor();
    }

    /**
     * Stops sampling and returns the frame-rate report.
     */
    public JSONObject getPerformanceSummary() {
        return FpsMonitor.getInstance().stopFpsMonitor();
    }

    public JSONObject getPerformanceDetails() {
        return FpsMonitor.getInstance().getScreenInfo();
    }
}
