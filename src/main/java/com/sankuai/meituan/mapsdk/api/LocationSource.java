package com.sankuai.meituan.mapsdk.api;

import android.location.Location;

/**
 * Gives the map the user's location for its location dot. The map activates the source while its
 * location layer is on and deactivates it when the layer goes off or the map is destroyed.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
