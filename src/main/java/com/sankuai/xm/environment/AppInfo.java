package com.sankuai.xm.environment;

import android.content.Context;
import android.provider.Settings;

import com.sankuai.xm.base.BaseManager;
import com.sankuai.xm.base.SdkConfig;

/**
 * This app as the IM server knows it: its IM app id (the "appId" config value the host hands in,
 * 0 when none) and the device id.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public short getAppId() {
        String value = SdkConfig.getInstance().getConfigValue("appId");
        try {
            return value == null ? 0 : Short.parseShort(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getDeviceId() {
        Context context = BaseManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
