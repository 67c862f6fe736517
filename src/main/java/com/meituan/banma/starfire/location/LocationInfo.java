/*
 * Read-only view of one location result. getType returns TYPE_GPS or TYPE_MEITUAN, which tells
 * callers how to read the status code.
 */
package com.meituan.banma.starfire.location;

public interface LocationInfo {
    public static final int TYPE_GPS = 2;
    public static final int TYPE_MEITUAN = 1;

    int getStatusCode();

    String getStatusMessage();

    double getLatitude();

    double getLongitude();

    String getAddress();

    String getProvider();

    int getType();

    String getAdcode();

    String getCity();

    float getBearing();
}
