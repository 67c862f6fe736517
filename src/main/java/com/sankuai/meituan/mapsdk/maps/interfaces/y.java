package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

/**
 * A source of the user's location for the map: a(listener) starts feeding fixes to the
 * listener, a() stops.
 */
public interface y {

    void a(a_2 listener);

    void a();

    /**
     * Gets each location fix.
     */
    interface a_2 {
        void a(Location location);
    }
}
