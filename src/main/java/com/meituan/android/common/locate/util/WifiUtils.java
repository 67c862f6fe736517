/*
 * Small Wi-Fi helpers: a BSSID as a number, and whether the active network is Wi-Fi.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtils {

    /**
     * A BSSID "aa:bb:cc:dd:ee:ff" as the number 0xaabbccddeeff; 0 when it is not a MAC address.
     */
    public static long getMac(String bssid) {
        if (bssid == null) {
            return 0;
        }
        // Colons and dashes are both stripped, so "aa-bb-cc-dd-ee-ff" reads like the colon form;
        // any other length gives 0.
        String hex = bssid.replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            return 0;
        }
        try {
            // Twelve hex digits fit in 48 bits, so the value is never negative; non-hex characters
            // land in the catch and give 0.
            return Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the active network is a connected Wi-Fi network.
     */
    @SuppressWarnings("deprecation")
    public static boolean wifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            return false;
        }
    }
}
