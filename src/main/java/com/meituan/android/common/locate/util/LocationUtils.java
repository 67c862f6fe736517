package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Identity the locate SDK attaches to its requests: channel, device uuid and user id.
 */
public class LocationUtils {

    public enum CHANNEL {
        MEITUAN, DIANPING
    }

    private static CHANNEL channel = CHANNEL.MEITUAN;
    private static String uuid = "";
    private static String userid = "";

    public static void setChannel(CHANNEL value) {
        channel = value;
    }

    public static void setUuid(String value) {
        uuid = value;
    }

    public static void setUserid(String value) {
        userid = value;
    }

    public static String getUserid() {
        return userid;
    }

    /**
     * Whether the app is a debuggable (debug) build.
     */
    public static boolean isBuildConfigDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
