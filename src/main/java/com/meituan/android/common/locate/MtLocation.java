package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.model.MTAddress;

/**
 * A fix handed out by the locate SDK: the Android location plus the SDK status code (0 = success)
 * and the address reverse-geocoded for it, if any.
 */
public class MtLocation extends Location {

    private int statusCode;
    private MTAddress mtAddress;

    public MtLocation(Location location, int statusCode) {
        super(location);
        this.statusCode = statusCode;
    }

    public MtLocation(MtLocation location) {
        super(location);
        this.statusCode = location.statusCode;
        this.mtAddress = location.mtAddress;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public MTAddress getMtAddress() {
        return mtAddress;
    }
}
