/*
 * Builds the user-agent string and registers the adapter with the bridge. initialize reads the
 * package name and version from the Context. initWithAppInfo assembles the string, and
 * initWithUserAgent stores it, sets the adapter in AdapterHolder and runs JsInitializer.init. One
 * of these must run before handlers can find an adapter. All state is static and shared across the
 * process.
 */
package com.dianping.titansadapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.JsInitializer;
import com.sankuai.meituan.android.knb.KnbConfig;

@SuppressWarnings("unused")
public class UserAgentHelper
{
    /**
     * The flag starts true and nothing in this class changes it, so getUserAgent returns
     * customUserAgent. That value is empty until an init method runs, and defaultUserAgent stays
     * empty.
     */
    private static boolean useCustomUserAgent = true;
    private static String customUserAgent = "";
    private static String defaultUserAgent = "";

    public static String getUserAgent()
    {
        return useCustomUserAgent ? customUserAgent : defaultUserAgent;
    }

    public static void initialize(Context context, String appName, TitansAdapter titansAdapter)
    {
        String packageName = context.getPackageName();
        // This fallback is kept when the package lookup throws.
        String appVersion = "unknown";
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception ignore)
        {

        }
        initWithAppInfo(appName, packageName, appVersion, titansAdapter);
    }

    @Deprecated
    public static void initWithUserAgent(String customUserAgent, TitansAdapter titansAdapter)
    {
        UserAgentHelper.customUserAgent = customUserAgent;
        AdapterHolder.setAdapter(titansAdapter);
        JsInitializer.init();
    }

    public static void initWithAppInfo(String appName, String packageName, String appVersion, TitansAdapter titansAdapter)
    {
        // With appName "Demo", package "com.example.demo" and version "2.1", this gives
        // "TitansX/11.43.16 KNB/1.2.0 android/<release> Demo/com.example.demo/2.1". A null
        // versionName concatenates as "null".
        String baseInfo = "TitansX/11.43.16 KNB/1.2.0 android/" + Build.VERSION.RELEASE + " " + appName + "/" + packageName + "/" + appVersion;
        String deviceId;
        KnbConfig.Config config = KnbConfig.getConfig();
        if (config == null)
        {
            deviceId = "unknown";
        } else
        {
            deviceId = config.getDeviceId();
        }
        // A missing config and an empty device id both yield "unknown", so the segment reads
        // "App/unknown/2.1" in the example above.
        String extMsg = "App/" + (TextUtils.isEmpty(deviceId) ? "unknown" : deviceId) + "/" + appVersion;
        initWithUserAgent(baseInfo + " " + extMsg, titansAdapter);
    }
}
