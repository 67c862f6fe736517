package com.meituan.android.common.locate.geofence.model;

import android.location.Location;

/**
 * An area a geofence watches. Points reach it in the mars (GCJ-02) datum.
 */
public abstract class GeoShape {

    /**
     * Whether the shape describes an area at all; the fence list drops shapes that do not.
     */
    public abstract boolean isValid();

    public abstract boolean isInFence(Location point, boolean abs);
}
