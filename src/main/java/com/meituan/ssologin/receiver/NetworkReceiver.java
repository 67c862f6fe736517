/*
 * Listens for connectivity broadcasts and, while AppInfo holds no device id, asks OneIdHandler for
 * a OneId. The id arrives in a callback, which records success or failure as the StartGetOneID
 * statistic and stores the id in AppInfo. Once a non-empty id is saved, later network changes no
 * longer trigger a request.
 */
package com.meituan.ssologin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.stats.StatReporter;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //网络变化
        if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
            // Checked on every broadcast, so an empty id stored by the callback below leads to
            // another request on the next connectivity change.
            if (TextUtils.isEmpty(AppInfo.getInstance().getDeviceId())) {
                try {
                    OneIdHandler handler = OneIdHandler.getInstance(context.getApplicationContext());
                    handler.init();
                    handler.getOneId(new IOneIdCallback() {
                        @Override
                        public void call(String oneId) { // OneId为string类型
                            SsoUtils.log(this, "onReceive  oneId : " + oneId);
                            if (TextUtils.isEmpty(oneId)) {
                                // Reports 0 for an empty or null id and 1 otherwise.
                                StatReporter.reportValue("StartGetOneID", 0.f);
                            } else {
                                StatReporter.reportValue("StartGetOneID", 1.f);
                            }
                            // Stored even when empty, which keeps the emptiness check above true.
                            AppInfo.getInstance().setDeviceId(oneId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
