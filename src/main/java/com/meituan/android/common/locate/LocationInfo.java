package com.meituan.android.common.locate;

import android.location.Location;

/**
 * One result of the master locator, handed to its listeners.
 */
public class LocationInfo {

    public Location location;

    public LocationInfo(Location location) {
        this.location = location;
    }

    public interface LocationInfoListener {
        /**
         * @return true when the listener has taken the result
         */
        boolean onLocationGot(LocationInfo locationInfo);
    }
}
