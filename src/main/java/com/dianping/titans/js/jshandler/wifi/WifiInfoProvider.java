package com.dianping.titans.js.jshandler.wifi;

import android.net.wifi.WifiInfo;

/**
 * Supplies the current Wi-Fi connection where the app reads it its own way.
 */
public interface WifiInfoProvider {
    WifiInfo getWifiInfo();
}
