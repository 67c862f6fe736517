package com.meituan.msi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network state as MSI APIs read it: connectivity, Wi-Fi, and the Wi-Fi interface address.
 */
public final class NetworkUtils2 {

    private static final String WIFI_INTERFACE = "wlan0";

    private NetworkUtils2() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The address of the Wi-Fi interface, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getWifiIpAddress(boolean useIPv4) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(WIFI_INTERFACE);
            if (ni == null) {
                return "";
            }
            for (Enumeration<InetAddress> addrs = ni.getInetAddresses(); addrs.hasMoreElements(); ) {
                InetAddress addr = addrs.nextElement();
                if (addr.isLoopbackAddress()) {
                    continue;
                }
                if (useIPv4 ? addr instanceof Inet4Address : addr instanceof Inet6Address) {
                    return addr.getHostAddress();
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }
}
