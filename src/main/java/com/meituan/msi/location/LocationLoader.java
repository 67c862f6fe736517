package com.meituan.msi.location;

/**
 * A location session the location APIs run, built for an activity and its location options.
 */
public interface LocationLoader {

    /**
     * Starts the session; every fix (or failure) goes to the callback. extra names what the caller
     * wants, such as the coordinate type.
     */
    void startLocation(LocationCallback callback, String extra);

    void stopLocation();
}
