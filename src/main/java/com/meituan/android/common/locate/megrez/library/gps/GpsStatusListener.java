package com.meituan.android.common.locate.megrez.library.gps;

import android.location.Location;

/**
 * Told when GPS fixes come back, when they are lost, and of each new GPS fix.
 */
public interface GpsStatusListener {

    void onGpsGot();

    void onGpsLost();

    void onNewGpsLocationGot(Location location);
}
