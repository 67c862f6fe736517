/*
 * Callbacks for GPS fixes, for GPS being turned on or off, and for GPS status refreshes, together
 * with shared notify thresholds.
 */
package com.meituan.android.common.locate.locator;

import android.location.Location;

import com.sankuai.meituan.location.collector.provider.GpsInfo;

public interface IGpsStateListener {

    long GPS_NOTIFY_INTERVAL = 10 * 1000;
    float GPS_NOTIFY_DISTANCE = 15;

    void onGpsResultGot(Location location);

    void onGpsDisable();

    void onGpsEnable();

    void onGpsInfoRefresh(GpsInfo gpsInfo);

}
