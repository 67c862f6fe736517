/*
 * Reads the active network's type from ConnectivityManager, using the context stored by
 * NVGlobal.init. It answers -1 when init has not run, when there is no active or connected
 * network, or when the system service throws a RuntimeException such as a SecurityException.
 */
package com.dianping.nvnetwork.metrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.nvnetwork.NVGlobal;

/**
 * The current network type as ConnectivityManager reports it (TYPE_WIFI, TYPE_MOBILE...); -1
 * when offline or unknown.
 */
final class NetworkTypeDetector {
    private NetworkTypeDetector() {
    }

    static int getNetworkType() {
        Context context = NVGlobal.context();
        if (context == null) {
            return -1;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? -1 : info.getType();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
