package com.meituan.banma.starfire.monitor;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.monitor.MonitorInfo;
import com.meituan.banma.monitor.MonitorInfoSource;
import com.meituan.banma.starfire.AppInfo2;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.location.CityCache;
import com.meituan.banma.starfire.utility.ProcessUtils2;

/**
 * 监控上报所需的应用信息：版本、渠道、设备、用户、进程与城市。
 */
public class StarfireMonitorInfo implements MonitorInfo, MonitorInfoSource {

    @Override
    public long getTimestamp() {
        return SntpClock.currentTimeMillis();
    }

    @Override
    public int getVersionCode() {
        return AppInfo2.appVersionCode;
    }

    @Override
    public String getVersionName() {
        return AppInfo2.appVersion;
    }

    @Override
    public String getAppId() {
        return "banma_starfire_android";
    }

    @Override
    public String getDeviceId() {
        return AppInfo2.getDeviceIdentifier();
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
        return AppInfo2.getDeviceIdentifier();
    }

    @Override
    public String getProcessName() {
        return ProcessUtils2.getCurrentProcessName();
    }

    @Override
    public String getCityName() {
        return CityCache.getCityName();
    }
}
