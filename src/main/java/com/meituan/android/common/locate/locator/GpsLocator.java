/*
 * Turns LocationManager's GPS provider into a Locator. start registers this object for GPS updates
 * on the main looper with the current minTime and minDistance, stop removes it, and forceRequest
 * replays the last known GPS fix. Every fix, live or replayed, passes through onLocationChanged,
 * which stamps it, caches it and hands it to the listener.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.meituan.android.common.locate.Locator;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;

/**
 * Fixes from the device GPS through the system LocationManager.
 */
public class GpsLocator implements Locator, android.location.LocationListener {

    private final LocationManager locationManager;
    private LocationListener listener;
    /**
     * The defaults are 1000 ms and 0 m. A running registration keeps the values it started with,
     * because start returns early while running, so new values apply only after stop and start.
     */
    private long minTime = 1000;
    private float minDistance = 0;
    private boolean running = false;

    public GpsLocator(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Without a LocationManager the locator stays stopped and start does nothing.
        if (running || locationManager == null) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance,
                    this, Looper.getMainLooper());
            running = true;
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission (SecurityException) or a missing GPS provider
            // (IllegalArgumentException) leaves running false, so a later start tries again.
            running = false;
        }
    }

    @Override
    public void stop() {
        // removeUpdates is called only when a registration exists, but running is cleared either
        // way.
        if (running && locationManager != null) {
            locationManager.removeUpdates(this);
        }
        running = false;
    }

    @Override
    public void forceRequest() {
        if (locationManager == null) {
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                // The replayed fix takes the same path as live ones, so it is stamped and cached
                // too. Nothing is sent when there is no last fix.
                onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no fix to hand out
        }
    }

    @Override
    public void setGpsMinTime(long minTime) {
        this.minTime = minTime;
    }

    @Override
    public void setGpsMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    @Override
    public boolean isIstantStrategy() {
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix's own extras are reused if present, otherwise a new Bundle. The bundle is set
        // back so the gpsGotTime stamp (wall-clock ms at arrival, not the fix time) travels with
        // the location.
        Bundle extras = location.getExtras() == null ? new Bundle() : location.getExtras();
        extras.putLong("gpsGotTime", System.currentTimeMillis());
        location.setExtras(extras);
        // The cache is updated before the listener is checked, so it holds the fix even when no
        // listener is set.
        CacheLocationInfoProvider.getGpsCachedLocationWrapper().update(location);
        if (listener != null) {
            listener.onLocationGot(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
