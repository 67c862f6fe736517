package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 * The networks of a Wi-Fi scan, each with its SSID, BSSID and signal level (dBm).
 */
public class WifiScanInfo extends BaseBean {
    public List<Wifi> wifiList = new ArrayList<>();

    public static class Wifi extends BaseBean {
        public String ssid;
        public String bssid;
        public int level;

        public Wifi(String ssid, String bssid, int level) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.level = level;
        }
    }
}
