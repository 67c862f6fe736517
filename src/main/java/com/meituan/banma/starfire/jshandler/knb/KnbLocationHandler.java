/*
 * Answers a place request with the newest last-known fix among the enabled providers and never
 * asks for a new fix. It fails with -401 as soon as any provider throws SecurityException. It
 * fails with -402 when there is no context, no LocationManager or no provider with a fix.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dianping.m.a.g;
import com.dianping.m.i;
import com.dianping.titans.js.c_2;

/**
 * Answers a KNB page's place request with the device's last known position.
 */
public class KnbLocationHandler {

    @SuppressLint("MissingPermission")
    public void handle(g param, c_2<i> callback) {
        Context context = callback.getContext();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the fix with the largest getTime; e.g. fixes stamped 1000 and 5000 ms
                    // leave the one at 5000 as best.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    callback.failCallback(-401, "no location permission");
                    return;
                }
            }
        }
        if (best == null) {
            callback.failCallback(-402, "location unavailable");
            return;
        }
        // The latitude is stored in field a and the longitude in field b of the reply object.
        i place = new i();
        place.a = best.getLatitude();
        place.b = best.getLongitude();
        callback.successCallback(place);
    }
}
