/*
 * Adapts an AMapLocation to LocationResult by delegating each getter to the wrapped object.
 */
package com.meituan.banma.starfire.location;

import com.amap.api.location.AMapLocation;

public class AmapLocationResult implements LocationResult {

    private AMapLocation location;

    AmapLocationResult(AMapLocation location) {
        this.location = location;
    }

    @Override
    public int getErrorCode() {
        return location.getErrorCode();
    }

    @Override
    public String getErrorInfo() {
        return location.getErrorInfo();
    }

    @Override
    public double getLatitude() {
        return location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return location.getLongitude();
    }

    @Override
    public String getAddress() {
        return location.getAddress();
    }

    @Override
    public int getLocationType() {
        // Type 2 marks results from the AMap SDK. LocationChecker pairs this type with error code
        // 12 to pick its GPS-and-permission hint.
        return  2;
    }

}
