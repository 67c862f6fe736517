/*
 * Fills a new g with the platform name "Android", the OS release, the model, the manufacturer, the
 * app's device identifier and its version, and passes it to the success callback; this path has no
 * failure answer.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.os.Build;

import com.dianping.m.g;
import com.dianping.titans.js.c_2;
import com.meituan.banma.starfire.AppInfo;

/**
 * Answers a KNB page's device-information request with this device and app.
 */
public class KnbDeviceInfoHandler {

    public void handle(c_2<g> callback) {
        g deviceInfo = new g();
        deviceInfo.a = "Android";
        deviceInfo.b = Build.VERSION.RELEASE;
        deviceInfo.c = Build.MODEL;
        deviceInfo.d = Build.MANUFACTURER;
        deviceInfo.e = AppInfo.getDeviceIdentifier();
        deviceInfo.f = AppInfo.appVersion;
        callback.successCallback(deviceInfo);
    }
}
