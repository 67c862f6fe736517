/*
 * While started, owns the dispatcher's single listener and passes it only fixes from the GPS
 * provider, which are wrapped and added to this service's cache. Calls to start and stop must pair
 * up, because stop clears whatever listener the dispatcher holds.
 */
package com.sankuai.meituan.location.collector;

import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.meituan.location.collector.listener.LocationListener;
import com.sankuai.meituan.location.collector.provider.GpsReportInfoCache;

/**
 * While started, records each GPS fix handed to the {@link LocationDispatcher} in the GPS report
 * cache.
 */
class CollectorService {

    private final GpsReportInfoCache gpsCache = new GpsReportInfoCache();

    void start() {
        LocationDispatcher.getInstance().setListener(new LocationListener() {
            @Override
            public void onLocation(Location location) {
                // Fixes from network or other providers, and null fixes, are dropped without being
                // recorded.
                if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    gpsCache.recordLocationInfo(new MtLocation(location, 0));
                }
            }
        });
    }

    void stop() {
        // Clears rather than swaps the listener, so fixes that arrive after this are not cached.
        LocationDispatcher.getInstance().clearListener();
    }
}
