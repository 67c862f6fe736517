/*
 * Answers MSI's network questions from the system services on each call, caching nothing.
 * getNetworkTypeAndName folds the active network and its mobile subtype into this class's own
 * TYPE_ codes, which getNetworkTypeName turns into names such as "wifi" or "4g"; the Wi-Fi address
 * comes from the wlan0 interface. Where caught, a missing service or a SecurityException gives a
 * neutral answer ("", TYPE_UNKNOWN or -1) instead of throwing.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network state as MSI APIs read it: connectivity, Wi-Fi, and the Wi-Fi interface address.
 */
public final class NetworkUtils {

    private static final String WIFI_INTERFACE = "wlan0";

    /**
     * MSI's own codes, not ConnectivityManager's: negative for unknown and for no connection, 2 to
     * 5 for the mobile generations.
     */
    public static final int TYPE_UNKNOWN = -2;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;

    private NetworkUtils() {
    }

    /**
     * Null when the service is missing or nothing is active; callers treat both as disconnected.
     */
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
            // The first non-loopback address of the asked family wins; an interface holding only
            // the other family gives "".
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

    /**
     * The network type (one of the TYPE_ values, not ConnectivityManager's) and, when withName,
     * its name: the Wi-Fi SSID or the mobile operator.
     */
    public static Pair<Integer, String> getNetworkTypeAndName(Context context, String sceneToken, boolean withName) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return new Pair<>(TYPE_UNKNOWN, "");
            }
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return new Pair<>(TYPE_UNKNOWN, "");
        }
        if (info == null || !info.isConnected()) {
            return new Pair<>(TYPE_NONE, "");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new Pair<>(TYPE_WIFI, withName ? wifiName(context) : "");
        }
        // An active network that is neither Wi-Fi nor mobile, such as Ethernet, is reported as
        // TYPE_MOBILE with the system's type name, which getNetworkTypeName shows as "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return new Pair<>(TYPE_MOBILE, withName && info.getTypeName() != null ? info.getTypeName() : "");
        }
        int type;
        // Listed 2G, 4G and 5G subtypes map directly; every other known subtype, such as UMTS or
        // HSPA, counts as 3G, while NETWORK_TYPE_UNKNOWN gives plain TYPE_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = TYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                type = TYPE_5G;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                type = TYPE_MOBILE;
                break;
            default:
                type = TYPE_3G;
                break;
        }
        String name = "";
        if (withName) {
            // The operator name is read only when asked for, and a null name stays "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperatorName() != null) {
                name = tm.getNetworkOperatorName();
            }
        }
        return new Pair<>(type, name);
    }

    private static String wifiName(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            // The system answers with UNKNOWN_SSID when it withholds the name, for example without
            // location access; that becomes "" just like a missing SSID.
            if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            // UTF-8 names come wrapped in quotes: "\"Home\"" becomes Home. The length check keeps
            // a lone quote from reaching substring(1, 0), which would throw.
            return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * TYPE_MOBILE and TYPE_UNKNOWN both fall through to "unknown".
     */
    public static String getNetworkTypeName(int type) {
        switch (type) {
            case TYPE_NONE:
                return "none";
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            default:
                return "unknown";
        }
    }

    /**
     * 1 when a VPN is connected, 0 when not, -1 when it can't be read.
     */
    public static int getVpnStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return -1;
            }
            // Null when the system has no VPN entry, which counts as 0 like a disconnected VPN.
            NetworkInfo vpn = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            return vpn != null && vpn.isConnected() ? 1 : 0;
        } catch (SecurityException e) {
            return -1;
        }
    }
}
