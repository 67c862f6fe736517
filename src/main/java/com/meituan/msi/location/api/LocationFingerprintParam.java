package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of mtGetLocationFingerprint; at most maxBeaconCount BLE beacons are returned, all of
 * them when it is -1.
 */
@MsiSupport
public class LocationFingerprintParam {
    public int maxBeaconCount = -1;
}
