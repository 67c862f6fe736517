package com.meituan.banma.library.util;

import android.content.Context;

import com.sankuai.common.utils.NetWorkUtils;

/**
 * Whether media can be uploaded now: the device must be on a network, Wi-Fi or mobile data (the
 * selector asks the user to connect either before it hands its picks back).
 */
public class RemoteRepository {
    public static boolean isWifiConnected(Context context) {
        return NetWorkUtils.isNetworkConnected(context);
    }
}
