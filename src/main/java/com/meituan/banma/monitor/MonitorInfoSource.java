/*
 * Supplies the version, channel, device, user and city values plus a timestamp that
 * DelegatingMonitorInfo forwards to monitor code.
 */
package com.meituan.banma.monitor;

public interface MonitorInfoSource {
    int getVersionCode();

    String getVersionName();

    String getChannel();

    String getDeviceId();

    long getTimestamp();

    String getUserId();

    String    getCityId();

    String getCityName();

}
