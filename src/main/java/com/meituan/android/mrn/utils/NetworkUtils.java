/*
 * Downloads URLs into local files through one shared OkHttp client, and reads the device's
 * connection type, IP address, operator name and Wi-Fi SSID from the system services. A download
 * streams the body into a sibling ".tmp" file and puts it in place of the target only after the
 * copy has finished. The download variants all end in the three-argument download, and the network
 * readers each ask one system service and return null or NETWORK_NO when that service or its data
 * is missing.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads and the device's network state for the container's tools.
 */
public class NetworkUtils {

    /**
     * Outcomes of getNetworkType: NETWORK_NO covers no active network or one not connected, and
     * NETWORK_UNKNOWN covers any connected type other than Wi-Fi or mobile.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_NO,
        NETWORK_UNKNOWN
    }

    /**
     * Built on first use by client() and then shared by every download; it is read and written
     * only under the class lock.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static void download(String url, File file) throws IOException {
        // Overwrite is on, so an existing file is replaced.
        download(url, file, true);
    }

    /**
     * Saves url into file; an existing file is kept unless overwrite is set.
     */
    public static void download(String url, File file, boolean overwrite) throws IOException {
        // With overwrite off, any existing file counts as done whatever it holds, and no request
        // is sent.
        if (file.exists() && !overwrite) {
            return;
        }
        File parent = file.getParentFile();
        // Parent folders are made before the request, so a folder that cannot be made fails with
        // IOException before any bytes are fetched.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = client().newCall(request).execute()) {
            // Any non-2xx code, such as 404, ends here before a byte is written;
            // try-with-resources still closes the response.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: HTTP " + response.code() + " " + url);
            }
            // The body goes to the target path plus ".tmp", e.g. a.zip.tmp, so the target is left
            // alone while bytes stream in.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // This parses as (exists && !delete) || !rename: either a failed delete of the old
            // file or a failed rename raises IOException, and when no old file exists only the
            // rename counts.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
    }

    public static void downloadFile(String url, File file) throws IOException {
        // Behaves the same as download(url, file), with overwrite on.
        download(url, file, true);
    }

    public static NetworkType getNetworkType(Context context) {
        // Only the active network is looked at, and a missing ConnectivityManager is treated as no
        // network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_MOBILE;
        }
        return NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * The first non-loopback address of the device, IPv4 or IPv6; null when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces that are down or loopback are skipped, then each address in listed order;
            // the first whose family matches useIPv4 wins, so false picks the first non-IPv4
            // address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 == isIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when nothing matched, or when any exception thrown while listing was swallowed.
        return null;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is missing.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    public static String getWifiSsid(Context context) {
        // Asks through the application context; null when the Wi-Fi service or its connection info
        // is missing.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }
}
