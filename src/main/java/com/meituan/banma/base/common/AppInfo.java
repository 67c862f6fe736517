/*
 * Holds app, device and display facts in public static fields that init fills once and other code
 * then reads directly. init fetches the device id first, then the network type, Build values,
 * package version, platform code, display metrics and app uid, each from the given Context or from
 * ChannelUtils. Fields that init does not set, such as appName, channelId and appType, are
 * assigned afterwards by BaseInitializer. getUuid and getDeviceKey delegate to UuidProvider.
 */
package com.meituan.banma.base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.banma.base.common.utils.ChannelUtils;
import com.meituan.banma.base.common.uuid.UuidProvider;

public class AppInfo {
    //配送渠道
    public static String channelId;
    //设备id，首次使用时获取
    public static String deviceId;
    public static String appName;
    //产品版本号
    public static String versionName;
    //开发版本号
    public static int versionCode;
    public static String platformCode;
    //手机品牌
    public static String brand;
    //手机型号
    public static String deviceModel;
    //手机操作系统版本
    public static String osVersion;
    @Deprecated
    public static int screenShortSide;
    @Deprecated
    public static int screenLongSide;
    //屏幕逻辑密度
    public static float density;
    //屏幕密度dpi
    public static int densityDpi;
    public static float scaledDensity;
    public static int uid;
    public static String networkType;
    public static int appType;

    /**
     * The id is fetched lazily and cached, but a null or empty result is not cached, so the next
     * call asks ChannelUtils again. During the first BaseInitializer.init, BaseInitializer's own
     * application is still null, so this lookup gets the application through the AppContext
     * fallback.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ChannelUtils.getDeviceId(BaseInitializer.getApplication());
        }
        return deviceId;
    }

    public static void init(Context context) {
        getDeviceId();
        networkType = ChannelUtils.getNetworkType(context);
        brand = Build.BRAND;
        deviceModel = Build.MODEL;
        // For example, SDK 30 with release "11" gives "30_11".
        osVersion = Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed package lookup leaves pi null, which sets versionName to "" and versionCode to
        // 0 instead of keeping any earlier values.
        if (pi != null) {
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } else {
            versionName = "";
            versionCode = 0;
        }
        platformCode = String.valueOf(ChannelUtils.getPlatformCode(context));
        loadDisplayMetrics(context);
        loadAppUid(context);
    }

    public static String getUuid() {
        return UuidProvider.getUuid();
    }

    /**
     * When ctx or its resources are null, nothing is touched and earlier values stay. The short
     * and long sides ignore orientation: 1080x2340 and 2340x1080 both give short 1080 and long
     * 2340.
     */
    private static void loadDisplayMetrics(Context ctx) {
        if (ctx != null && ctx.getResources() != null) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
            screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
            density = dm.density;
            densityDpi = dm.densityDpi;
            scaledDensity = dm.scaledDensity;
        }
    }


    /**
     * 得到设备Key（唯一标示）
     *
     * @return 设备key
     */
    public static String getDeviceKey() {
        // A freshly created uuid is only returned to the caller; this method keeps no copy of it
        // in AppInfo.
        String deviceKey = getUuid();
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = UuidProvider.createUuid();
        }
        return deviceKey;
    }

    @SuppressLint("WrongConstant")
    private static void loadAppUid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception exception) {
        }
        // Any failure in the lookup is swallowed and reported as uid -1.
        uid = (info == null) ? -1 : info.uid;
    }
}
