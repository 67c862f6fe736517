package com.meituan.android.common.locate.provider;

import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.loader.LocationLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a standing rider's position from shaking, per loader (started and stopped by the loader):
 * a fix not from GPS that lies within its own accuracy of the last kept point is held at that
 * point (aligned: the old coordinates with the new time); a fix that would need more than
 * MAX_SPEED m/s to reach from the last kept point is dropped (null). Other fixes are kept as they
 * are.
 */
public class PreventShakingAppender {

    private static final float MAX_SPEED = 50f;

    private static volatile PreventShakingAppender instance;

    private final Map<LocationLoader, Location> lastKept = new HashMap<>();

    public static PreventShakingAppender getInstance() {
        if (instance == null) {
            synchronized (PreventShakingAppender.class) {
                if (instance == null) {
                    instance = new PreventShakingAppender();
                }
            }
        }
        return instance;
    }

    public synchronized void start(LocationLoader loader) {
        lastKept.put(loader, null);
    }

    public synchronized void stop(LocationLoader loader) {
        lastKept.remove(loader);
    }

    public synchronized Location alignLocation(LocationLoader loader, Location location) {
        if (location == null || !lastKept.containsKey(loader)) {
            return location;
        }
        Location last = lastKept.get(loader);
        if (last == null) {
            lastKept.put(loader, location);
            return location;
        }
        float distance = last.distanceTo(location);
        long seconds = Math.abs(location.getTime() - last.getTime()) / 1000;
        if (distance > MAX_SPEED * Math.max(seconds, 1)) {
            return null;
        }
        if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())
                && location.hasAccuracy() && distance <= location.getAccuracy()) {
            Location aligned = new Location(location);
            aligned.setLatitude(last.getLatitude());
            aligned.setLongitude(last.getLongitude());
            return aligned;
        }
        lastKept.put(loader, location);
        return location;
    }
}
