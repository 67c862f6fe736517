/*
 * Carries a request to open a system settings page. systemPageName must be one of six page keys,
 * and buildJumpAction maps a key to a readable Chinese label for that page.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SystemSettingParam {
    public static final String APP_LOCATION_SERVER = "app_location_server";
    public static final String APP_SETTING_DETAIL = "app_setting_detail";
    public static final String APP_NOTIFICATION = "app_notification";
    public static final String APP_BLUETOOTH = "app_bluetooth";
    public static final String APP_WIFI = "app_wifilist";
    public static final String APP_POWER_SAVING = "app_power_setting";
    /**
     * The checker makes the name required and limits it to the six constants declared above.
     */
    @MsiParamChecker(genericClass = String.class, in = {APP_LOCATION_SERVER, APP_SETTING_DETAIL, APP_NOTIFICATION,
            APP_BLUETOOTH, APP_WIFI, APP_POWER_SAVING}, required = true)
    public String systemPageName;

    /**
     * This stays true when the caller does not supply a value.
     */
    public boolean useDefaultSettingPage = true;

    /**
     * Any key outside the six falls back to the app settings page label, the same label
     * APP_SETTING_DETAIL gives. A null pageName makes the string switch throw
     * NullPointerException.
     */
    public static String buildJumpAction(String pageName) {
        switch (pageName) {
            case APP_LOCATION_SERVER:
                return "定位服务界面";
            case APP_SETTING_DETAIL:
                return "App系统设置页";
            case APP_NOTIFICATION:
                return "App通知界面";
            case APP_BLUETOOTH:
                return "系统蓝牙界面";
            case APP_WIFI:
                return "系统wifi界面";
            case APP_POWER_SAVING:
                return "系统省电模式设置界面";
            default:
                return "App系统设置页";
        }
    }
}
