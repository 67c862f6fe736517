/*
 * Reports to TrafficCounter whether the active network is Wi-Fi each time a broadcast arrives. A
 * missing ConnectivityManager or no active network ends handling early with no report. Any
 * exception is logged instead of being thrown back into the broadcast dispatch.
 */
package com.meituan.banma.monitor.traffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.banma.monitor.traffic.TrafficCounter;
import com.meituan.banma.monitor.traffic.log.TrafficLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final AtomicBoolean receiverFlag = new AtomicBoolean(false);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                TrafficLog.error("NetworkChangeReceiver fail to obtain ConnectivityManager");
                return;
            }

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return;
            }
            // Every other network type, such as mobile, is passed on as false.
            boolean isWIFI = info.getType() == ConnectivityManager.TYPE_WIFI;

            TrafficCounter.getInstance().onNetworkChanged(isWIFI);
        } catch (Exception e) {
            TrafficLog.error("handle network change event fail. error=>" + e.getLocalizedMessage());
        }
    }
}
