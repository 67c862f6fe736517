package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

/**
 * A source of the user's location for the map: activate(listener) starts feeding fixes to the
 * listener, deactivate() stops.
 */
public interface MapLocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Gets each location fix.
     */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
