/*
 * Answers two network queries from the device's interfaces. getLocalIPAddress reports the IPv4
 * address and dotted netmask of the up "wlan0" interface, found by findWifiAddress and converted
 * by prefixToNetmask. getIPAddress first checks connectivity through NetworkUtils and uses its
 * Wi-Fi address when Wi-Fi is connected. Otherwise it falls back to the same wlan0 scan.
 */
package com.meituan.msi.api.network;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetIPAddressAPI implements IMsiApi {

    @MsiApiMethod(name = "getLocalIPAddress", response = GetLocalIPAddressResponse.class)
    public void getLocalIPAddress(ApiContext context) {
        GetLocalIPAddressResponse response = new GetLocalIPAddressResponse();
        try {
            // When no up wlan0 interface with an IPv4 address exists, the call still succeeds with
            // localip and netmask left unset. Only an exception produces the 500 failure with
            // error 20001.
            InterfaceAddress wifiAddr = findWifiAddress();
            if (wifiAddr != null) {
                response.localip = wifiAddr.getAddress().getHostAddress();
                response.netmask = prefixToNetmask(wifiAddr.getNetworkPrefixLength());
            }
            context.success(response);
        } catch (Exception e) {
            MsiLogger.log("getLocalIPAddress error: " + MsiLogger.stackTraceOf(e));
            context.fail(500, e.getMessage(), ApiResultSender.createError(20001));
        }
    }

    /**
     * Stops at the first interface named wlan0 that is up, even when it has no IPv4 address, and
     * returns null in that case. Among its addresses the last IPv4 one wins, while non-IPv4 ones
     * are only logged. Every other interface is skipped.
     */
    private InterfaceAddress findWifiAddress() throws SocketException {
        InterfaceAddress wifiAddr = null;
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        for (; nis != null && nis.hasMoreElements(); ) {
            NetworkInterface ni = nis.nextElement();
            if (ni == null || !ni.isUp() || !"wlan0".equals(ni.getName())) {
                continue;
            }
            for (InterfaceAddress addr : ni.getInterfaceAddresses()) {
                InetAddress iAddr = addr.getAddress();
                if ((iAddr instanceof Inet4Address)) {
                    wifiAddr = addr;
                } else {
                    MsiLogger.log("getWifiAddress not v4: " + iAddr.getHostAddress());
                }
            }
            break;
        }
        return wifiAddr;
    }

    @MsiApiMethod(name = "getIPAddress", response = GetIPAddressResponse.class)
    public void getIPAddress(ApiContext context) {
        Activity activity = context.getActivity();
        if (activity == null) {
            context.fail(500, "context is null", ApiResultSender.create(58999));
            return;
        }
        // Stays empty when the device reports no connection, and the response then succeeds with
        // an empty ip instead of failing.
        String strIP = "";
        if (NetworkUtils.isNetworkConnected(activity)) {
            if (NetworkUtils.isWifiConnected(activity)) {
                strIP = NetworkUtils.getWifiIpAddress(true);
            } else {
                // Only this fallback scan can fail the call, with error 20002.
                try {
                    InterfaceAddress wifiAddr = findWifiAddress();
                    if (wifiAddr != null) {
                        strIP = wifiAddr.getAddress().getHostAddress();
                    }
                } catch (Exception e) {
                    MsiLogger.log("getIPAddress error: " + MsiLogger.stackTraceOf(e));
                    context.fail(500, e.getMessage(), ApiResultSender.createError(20002));
                    return;
                }
            }
        }
        GetIPAddressResponse response = new GetIPAddressResponse();
        response.ip = strIP;
        context.success(response);
    }

    /**
     * Converts a CIDR prefix length to a dotted netmask by shifting an all-ones int left by the
     * number of host bits and splitting the result into bytes. Example: 24 gives -1 << 8 =
     * 0xFFFFFF00, which is 255.255.255.0. Out-of-range lengths are logged and mapped to
     * 255.255.255.255.
     */
    @VisibleForTesting
    String prefixToNetmask(int prefixLen) {
        if (prefixLen < 0 || prefixLen > 32) {
            MsiLogger.log("getLocalIPAddress invalid prefix length: " + prefixLen);
            return "255.255.255.255";
        }
        int netmask = (prefixLen == 0) ? 0 : (-1 << (32 - prefixLen));
        // The & 0xff drops the sign bits that >> copies in from a negative mask.
        int part1 = (netmask >> 24) & 0xff;
        int part2 = (netmask >> 16) & 0xff;
        int part3 = (netmask >> 8) & 0xff;
        int part4 = netmask & 0xff;
        StringBuilder builder = new StringBuilder();
        builder.append(part1).append(".").append(part2).append(".").append(part3).append(".")
                .append(part4);
        return builder.toString();
    }

}
