package com.meituan.banma.starfire.monitor;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.monitor.MonitorInfo;
import com.meituan.banma.monitor.MonitorInfoSource;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

/**
 * 监控上报所需的应用信息：版本、渠道、设备、用户、城市与上报地址。
 */
public class StarfireMonitorInfo implements MonitorInfo, MonitorInfoSource {

    @Override
    public long getTimestamp() {
        return SntpClock.currentTimeMillis();
    }

    @Override
    public int getVersionCode() {
        return AppInfo.appVersionCode;
    }

    @Override
    public String getVersionName() {
        return AppInfo.appVersion;
    }

    @Override
    public String getAppId() {
        return "banma_starfire_android";
    }

    @Override
    public String getDeviceId() {
        return AppInfo.getDeviceIdentifier();
    }

    @Override
    public String getUserId() {
        return String.valueOf(SaveUserInfoHandler.getUserId());
    }

    @Override
    public String getChannel() {
        return "MTWM";
    }

    @Override
    public String getAppKey() {
        return AppContext.getAppKey();
    }

    @Override
    public String getUuid() {
        return AppInfo.getDeviceIdentifier();
    }

    @Override
    public String getCityId() {
        return PrefsStore.getOrgCityId();
    }

    /**
     * The monitor's report host: its only reader, ReportChannel, builds its endpoint from it and
     * falls back to its own host when this is empty. The system property "monitor.report.url"
     * points it at this machine.
     */
    @Override
    public String getCityName() {
        return System.getProperty("monitor.report.url", "");
    }
}
