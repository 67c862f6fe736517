package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of mtGetLocationFingerprint: the fingerprint JSON, its BLE beacons (a JSON array) and
 * the connected Wi-Fi.
 */
@MsiSupport
public class LocationFingerprintResult {
    public String data;
    public String beacons;
    public WifiInfo wifiInfo;

    @MsiSupport
    public static class WifiInfo {
        public int wifiStrength;
        // Index of the connected entry within the fingerprint's wifi_towers.
        public int wifiCur;
        public String wifiMac;
        public String wifiName;
    }
}
