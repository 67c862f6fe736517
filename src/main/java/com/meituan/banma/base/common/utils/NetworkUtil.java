/*
 * Reads connection state from ConnectivityManager: the active network, whether any network is
 * connected, and a label for the active network's kind.
 */
package com.meituan.banma.base.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.meituan.banma.base.common.log.Logger;

public class NetworkUtil {
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // The service is taken from the application context. A null context or service gives null.
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        }
        return connectivity.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // Every network the system reports is scanned, not only the active one, and the first
            // CONNECTED state ends the loop.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos == null || networkInfos.length <= 0) {
                return false;
            }
            boolean connected = false;
            for (NetworkInfo info : networkInfos) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                    break;
                }
            }
            return connected;
        } catch (Throwable e) {
            Logger.warn("NetUtil", "Exception:" + Log.getStackTraceString(e));
            return true;
        }
    }

    public static String getNetworkType(Context context) {
        NetworkInfo netInfo = getActiveNetwork(context);
        // A missing or unavailable active network gives the 无网络 label.
        if (netInfo == null || !netInfo.isAvailable()) {
            return "无网络";
        }
        if (netInfo.getType() == 1) {
            return "wifi";
        }
        // Other types are labelled by subtype. 13 gives 4G, and 0 or any value not listed gives
        // 未知.
        switch (netInfo.getSubtype()) {
            case 0:
                return "未知";
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
                return "3G";
            case 13:
            case 15:
                return "4G";
            default:
                return "未知";
        }
    }
}
