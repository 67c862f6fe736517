/*
 * Holds monitor switches stored as ints, where only the value OPEN (1) counts as on, plus a bit
 * mask of feature flags.
 */
package com.meituan.banma.monitor.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class AppMonitorConfigs extends BaseBean {

    public static final int OPEN = 1;
    public static final int CLOSE = 2;

    public static final int FLAG_APP_ERROR = 1 << 7;

    public int isOpenMonitor;
    public int unifyReportTime;
    public int monitorFlags;
    public int reportInterval;
    public int autoReport;

    public boolean isOpenMonitor() {
        return isOpenMonitor == OPEN;
    }

    public boolean isFlagEnable(int flag) {
        // Example: monitorFlags 0x80 with FLAG_APP_ERROR (128) gives 128, so true; monitorFlags 0
        // gives false.
        return (monitorFlags & flag) > 0;
    }

    public boolean isAutoReport() {
        return autoReport == OPEN;
    }
}
