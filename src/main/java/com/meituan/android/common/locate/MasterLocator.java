package com.meituan.android.common.locate;

/**
 * The locator every loader shares: it runs the device locators while listeners are registered
 * and fans each result out to them.
 */
public interface MasterLocator {

    void addListener(LocationInfo.LocationInfoListener listener, boolean isNeedWifiScan, boolean isUseGps);

    void removeListener(LocationInfo.LocationInfoListener listener);

    void forceRequest();

    void setGpsInfo(long gpsTimeGap, float gpsDistanceGap);
}
