/*
 * Turns Android Wi-Fi scan results into MAC and strength pairs and passes them to the shared age
 * tracker.
 */
package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiDataHelper {

    /**
     * Static and synchronized, so concurrent scan deliveries update the tracker one at a time. The
     * list is logged before the null check, so even an empty scan is logged.
     */
    public static synchronized void updateWifis(List<ScanResult> scanResults) {
        LogUtils.showWifiListLog("updateWifis[all]", scanResults);
        if (scanResults == null || scanResults.isEmpty()) {
            return;
        }
        List<IBaseData> list = new ArrayList<IBaseData>(scanResults.size());
        for (ScanResult scan : scanResults) {
            // The BSSID string becomes the long key that getWifiAge later looks up; level is the
            // RSSI reading.
            WifiData data = new WifiData(WifiUtils.getMac(scan.BSSID), scan.level);
            list.add(data);
        }
        CurrentWifiData.getInstance().setWifiLists(list);
    }

    public static class WifiData implements IBaseData {

        private long mac;
        private int rssi;

        WifiData(long mac, int level) {
            this.mac = mac;
            this.rssi = level;
        }

        @Override
        public long getMac() {
            return mac;
        }

        @Override
        public int getStrength() {
            return rssi;
        }
    }
}
