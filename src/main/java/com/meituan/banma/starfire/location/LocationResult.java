/*
 * Common view of a location fix from either SDK, with getLocationType naming the source.
 */
package com.meituan.banma.starfire.location;

public interface LocationResult {
    int getErrorCode();

    String getErrorInfo();

    double getLatitude();

    double getLongitude();

    String getAddress();

    /**
     * @return 1 = 美团定位SDK，2 = 高德定位SDK
     * */
    int getLocationType();
}
