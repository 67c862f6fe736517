/*
 * Reports the active connection as a small code and maps that code to a label. getNetworkType
 * reads ConnectivityManager's active NetworkInfo, tells wifi from mobile by type name, and for
 * mobile links ranks the telephony subtype. getNetworkTypeName calls it and maps the resulting
 * code to a text label.
 */
package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {

    /**
     * 获取网络连接类型
     * -1 未知, 0 无网络, 1 wifi, 3/4 低速移动网络, 5 4g, 6 5g
     */
    public static int getNetworkType(Context context, String permission) {
        if (context == null) {
            return -1;
        }
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return -1;
            }

            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null or unavailable active network counts as no network (0), which is not the same
            // as unknown (-1).
            if (networkInfo != null && networkInfo.isAvailable()) {
                // Matched on the lowercased type name, so "WIFI" and "wifi" both count.
                if (TextUtils.equals(networkInfo.getTypeName().toLowerCase(), "wifi")) {
                    return 1;
                } else if (TextUtils.equals(networkInfo.getTypeName().toLowerCase(), "mobile")) {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            return -1;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 5;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return 6;
                        // Any subtype not listed, such as UMTS or HSPA, maps to 4.
                        default:
                            return 4;
                    }
                }
            } else {
                return 0;
            }
        } catch (Throwable throwable) {
            return -1;
        }
        return -1;
    }

    public static String getNetworkTypeName(Context context, String permission) {
        // Unlike getNetworkType, this dereferences context, so it must be non-null.
        int type = getNetworkType(context.getApplicationContext(), permission);
        // For example, a mobile LTE link gives code 5 and so the label "4g", and an unavailable
        // network gives 0 and "none".
        switch (type) {
            case 0:
                return "none";
            case 2:
                return "mobile";
            case 1:
                return "wifi";
            case -1:
                return "unknown";
            // Codes 3 and 4 both report "LowG".
            case 4:
                return "LowG";
            case 3:
                return "LowG";
            case 5:
                return "4g";
            case 6:
                return "5g";
            default:
                return "unknown";
        }
    }
}
