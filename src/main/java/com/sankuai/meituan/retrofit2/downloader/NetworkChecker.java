/*
 * Decides whether a download may run now: WIFI_ONLY requires connected Wi-Fi, while every other
 * value, including null and GLOBAL_OFF, returns true.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.common.utils.NetWorkUtils;

class NetworkChecker {

    static boolean canDownload(Context context, NetworkType networkType) {
        if (networkType == NetworkType.WIFI_ONLY) {
            return NetWorkUtils.isWifiConnected(context);
        } else {
            return true;
        }
    }

}
