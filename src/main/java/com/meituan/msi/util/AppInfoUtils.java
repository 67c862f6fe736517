package com.meituan.msi.util;

import android.content.Context;

/**
 * What MSI knows about the host app: its WeChat app id, the same setting the app's share module
 * sends WeChat requests with (system property "share.wechat.appid"); "" when the app has none.
 */
public class AppInfoUtils {

    public static String getWxAppId(Context context) {
        return System.getProperty("share.wechat.appid", "");
    }
}
