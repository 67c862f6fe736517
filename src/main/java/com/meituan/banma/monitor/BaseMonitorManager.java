/*
 * Process-wide entry point for monitoring. It holds the Application, decides at startup whether
 * reporting runs, and writes server-supplied settings into MonitorPrefs. init starts
 * MonitorReporter only when the stored switch is on and the current process name equals the
 * package name. applyConfigs only stores settings; it neither starts nor stops reporting.
 */
package com.meituan.banma.monitor;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.banma.monitor.bean.AppMonitorConfigs;
import com.meituan.banma.monitor.report.MonitorReporter;
import com.meituan.banma.monitor.util.LogUtil;
import com.meituan.banma.monitor.util.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * monitor 功能管理类
 *
 */
public class BaseMonitorManager {

    /**
     * 单例
     */
    private volatile static BaseMonitorManager instance;

    private String processName;

    private static List<MonitorListener> listeners;

    protected static Application application;

    protected BaseMonitorManager() {
    }

    /**
     * 获取BaseMonitorManager
     */
    public static BaseMonitorManager getInstance() {
        // Double-checked locking; volatile on instance keeps other threads from seeing a
        // half-built object.
        if (instance == null) {
            synchronized (BaseMonitorManager.class) {
                if (instance == null) {
                    instance = new BaseMonitorManager();
                }
            }
        }
        return instance;
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    /**
     * 初始化
     */
    public void init(Application application) {
        // Assigned before the first MonitorPrefs call, because MonitorPrefs builds its store from
        // getApplication() when the class loads.
        this.application = application;
        //1. 检查监控是否已打开,如果没有打开,那么立即返回
        if (!MonitorPrefs.isMonitorOpen()) {
            return;
        }
        //2. 获取进程名,如果当前进程不是需要进行监控的进程的那个进程,直接返回
        if (TextUtils.isEmpty(processName)) {
            processName = application.getPackageName();
        }
        // Example: for package a.b, a process named a.b:push fails this test, so only process a.b
        // starts reporting.
        if (ProcessUtils.getCurrentProcessName().equals(processName)) {
            //开启上报功能
            MonitorReporter.start();
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 设置监控数据提供者
     */
    public void setInfoProvider(MonitorInfo infoProvider) {
        MonitorInfoHolder.getInstance().setInfoProvider(infoProvider);
    }

    public List<MonitorListener> getListeners() {
        if (listeners == null) {
            return null;
        }
        // Returns a copy, so changes made by the caller do not alter the stored list; returns null
        // when no list exists.
        return new ArrayList<>(listeners);
    }

    public void applyConfigs(AppMonitorConfigs monitorConfigs) {
        if (monitorConfigs == null) {
            return;
        }
        //监控开关配置
        MonitorPrefs.setMonitorOpen(monitorConfigs.isOpenMonitor());

        //配置是否自动上报
        MonitorPrefs.setAutoReport(monitorConfigs.isAutoReport());

        //设置上报间隔
        if (monitorConfigs.reportInterval < 60 * 1000) {
            monitorConfigs.reportInterval = 60 * 1000;
        }
        MonitorPrefs.setReportInterval(monitorConfigs.reportInterval);
        MonitorPrefs.setMonitorFlags(monitorConfigs.monitorFlags);
        MonitorPrefs.setUnifyReportTime(monitorConfigs.unifyReportTime);

        LogUtil.logObject( "BaseMonitorManager", monitorConfigs);
    }
}
