/*
 * Copies the coordinates, speed, accuracies, altitude, provider and timestamp of one MsiLocation
 * into the fields that every location answer shares. Subclasses such as GetLocationResponse run
 * this constructor first and then add their own parts.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The coordinates part every location answer carries.
 */
@MsiSupport
public class BaseLocationResponse {
    // 经度，单位：度。
    public double longitude;
    // 纬度，单位：度。
    public double latitude;
    // 速度，单位：m/s。
    public float speed;
    // 位置的精确度，单位：米。
    public float accuracy;
    // 海拔，单位：米。
    public double altitude;
    // 垂直精度，单位：米。
    public float verticalAccuracy;
    // 水平精度，固定为0
    public int horizontalAccuracy;
    public String provider;
    public long mtTimestamp;

    /**
     * result must not be null, because its fields are read one by one without a check.
     */
    public BaseLocationResponse(MsiLocation result) {
        longitude = result.longitude;
        latitude = result.latitude;
        speed = result.speed;
        accuracy = result.accuracy;
        altitude = result.altitude;
        verticalAccuracy = result.verticalAccuracy;
        horizontalAccuracy = 0;
        provider = result.provider;
        mtTimestamp = result.mtTimestamp;
    }
}
