package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A location fix as MSI hands it to JS and to the container: coordinates, accuracy, speed and
 * altitude, and when the fix was taken.
 */
@MsiSupport
public class MsiLocation {
    public double longitude;
    public double latitude;
    public double altitude;
    public float speed;
    public float accuracy;
    public float verticalAccuracy;
    public String provider;
    public long mtTimestamp;
}
