/*
 * Sends a CatInfo to the monitoring base class through pv4. Before sending, it strips the scheme
 * from the URL to pick a tunnel, maps the status code, and builds an extra-info string from
 * AppInfo.
 */
package com.meituan.ssologin.util.cat;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.network2.NetworkUtils;

public class CatReporter extends com.dianping.monitor.a.a_2 {
    private Context context;

    CatReporter(Context context, int appId) {
        super(context, appId);
        this.context = context;
    }

    void report(CatInfo info) {
        // Nothing is reported when info is null, the URL is empty or the device is offline.
        if (info != null && !TextUtils.isEmpty(info.url) && NetworkUtils.isNetworkConnected(this.context)) {
            int tunnel;
            if (info.tunnel < 0) {
                if (info.url.startsWith("https://")) {
                    info.url = info.url.substring(8);
                    tunnel = 8;
                } else {
                    if (info.url.startsWith("http://")) {
                        info.url = info.url.substring(7);
                    }
                    tunnel = 0;
                }
            } else {
                tunnel = info.tunnel;
            }
            // The extra text reads "sdkVersion:<v> deviceId:<id>", with info.extraData appended
            // after two spaces when it is present.
            StringBuilder extraInfo = new StringBuilder().append("sdkVersion:").append(AppInfo.getInstance().getVersion()).append(' ').append("deviceId:").append(AppInfo.getInstance().getDeviceId());
            if (!TextUtils.isEmpty(info.extraData)) {
                extraInfo.append("  ").append(info.extraData);
            }
            pv4(0L, info.url, 0, tunnel, mapHttpCode(info.code, info.httpCode), info.requestSize, info.responseSize, (int) info.responseTime, null, extraInfo.toString(), 100);
            return;
        }
    }

    /**
     * The base class identifies the device by the AppInfo device id.
     */
    @Override
    protected String getUnionid() {
        return AppInfo.getInstance().getDeviceId();
    }

    /**
     * Statuses from 201 to 600, and negative ones, are passed through. Anything from 0 to 200, or
     * above 600, becomes the app result code plus 1000; for example, code 5 with httpCode 200
     * gives 1005.
     */
    private int mapHttpCode(int code, int httpCode) {
        if ((httpCode <= 200 || httpCode > 600) && httpCode >= 0) {
            return code + 1000;
        }
        return httpCode;
    }
}
