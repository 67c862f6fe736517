package com.meituan.msc.extern;

import android.content.Context;

/**
 * The host app's identity as the container reads it: app names and versions, user, device and
 * whether the app runs against production.
 */
public interface IEnvInfo {

    Context getApplicationContext();

    String getAppID();

    String getAppCode();

    String getAppName();

    String getAppVersionName();

    int getAppVersionCode();

    String getBuildNumber();

    String getUUID();

    String getUserID();

    boolean isProdEnv();
}
