/*
 * Keeps client identity values in one instance that is created when the class loads and shared
 * through getInstance(). The values are a client id with a built-in default, a device id, a host
 * app id, a default device id taken from CommonUtils at construction, and the app version name.
 * getAppVersion returns null until intiAppInfo has read that name from the package manager.
 */
package com.meituan.ssologin.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.ssologin.utils.CommonUtils;

public class AppInfo {

    public static AppInfo INSTANCE = new AppInfo();
    private String appVersion;
    private String dxClientId = "xm-xai";
    private String deviceId = "";
    /**
     * Stays -1 until setHostAppId is called.
     */
    private int hostAppId = -1;
    private String defaultDeviceId;

    private AppInfo() {
        defaultDeviceId = CommonUtils.getDefaultDeviceId();
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getDxClientId() {
        return dxClientId;
    }

    public void setDxClientId(String dxClientId) {
        this.dxClientId = dxClientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Null or empty input keeps the previous value, so deviceId starts as an empty string and
        // afterwards only ever changes to a non-empty id.
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        }
    }

    public String getDefaultDeviceId() {
        return defaultDeviceId;
    }

    public void setHostAppId(int hostAppId) {
        this.hostAppId = hostAppId;
    }

    public int getHostAppId() {
        return hostAppId;
    }

    public void intiAppInfo(Context context) {
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes an unchecked exception, so callers are not forced to catch
            // it and appVersion stays unset.
            throw new RuntimeException(e);
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getVersion() {
        return "Android 2.8.0.2";
    }
}
