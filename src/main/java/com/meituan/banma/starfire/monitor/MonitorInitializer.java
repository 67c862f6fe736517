/*
 * Starts the performance monitor through one shared instance. It wires a single
 * StarfireMonitorInfo into both BaseMonitorManager and DelegatingMonitorInfo, applies the monitor
 * config last saved in PrefsStore, and then calls the manager's init.
 */
package com.meituan.banma.starfire.monitor;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.banma.monitor.BaseMonitorManager;
import com.meituan.banma.monitor.DelegatingMonitorInfo;
import com.meituan.banma.monitor.bean.AppMonitorConfigs;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.PrefsStore;

/**
 * 性能监控初始化：先应用上次保存的云控监控配置，再启动 BaseMonitorManager。
 */
public class MonitorInitializer {

    private static final MonitorInitializer INSTANCE = new MonitorInitializer();

    private MonitorInitializer() {
    }

    public static MonitorInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        BaseMonitorManager.getInstance().setApplication(app);
        StarfireMonitorInfo info = new StarfireMonitorInfo();
        BaseMonitorManager.getInstance().setInfoProvider(info);
        DelegatingMonitorInfo.getInstance().setSource(info);
        // The saved configs are applied before BaseMonitorManager.init. When parseConfigs returns
        // null, nothing is applied and the manager keeps its own settings.
        AppMonitorConfigs configs = parseConfigs(PrefsStore.getMonitorConfig());
        if (configs != null) {
            BaseMonitorManager.getInstance().applyConfigs(configs);
        }
        BaseMonitorManager.getInstance().init(app);
    }

    /**
     * Returns null for a null or empty string and for any JSON that JsonUtils fails on, after
     * logging the error under banma_tag, so callers need only a null check.
     */
    public static AppMonitorConfigs parseConfigs(String monitorConfig) {
        if (TextUtils.isEmpty(monitorConfig)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(monitorConfig, AppMonitorConfigs.class);
        } catch (Exception e) {
            Logger.log("banma_tag", "parse monitor config error: " + e.getMessage());
            return null;
        }
    }
}
