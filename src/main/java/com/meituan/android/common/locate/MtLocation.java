package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A fix handed out by the locate SDK: the Android location plus the SDK status code (0 = success).
 */
public class MtLocation extends Location {

    private int statusCode;

    public MtLocation(Location location, int statusCode) {
        super(location);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
