package com.meituan.android.common.locate;

import android.location.Location;
import android.os.SystemClock;

/**
 * One result of the master locator, handed to its listeners.
 */
public class LocationInfo {

    public Location location;
    /**
     * Whether the result comes from a cache rather than a fresh fix.
     */
    public boolean isCachedLocation;
    /**
     * When the result was got, in SystemClock.elapsedRealtime() ms.
     */
    public long locationGotTime;

    public LocationInfo(Location location) {
        this(location, false);
    }

    public LocationInfo(Location location, boolean isCachedLocation) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = SystemClock.elapsedRealtime();
    }

    public interface LocationInfoListener {
        /**
         * @return true when the listener has taken the result
         */
        boolean onLocationGot(LocationInfo locationInfo);
    }
}
