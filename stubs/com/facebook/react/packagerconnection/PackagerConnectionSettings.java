package com.facebook.react.packagerconnection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;

/**
 * React Native stand-in (outside code): the JS dev server host, from the "debug_http_host"
 * preference or else the device default.
 */
public class PackagerConnectionSettings {
    private static final String PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host";

    private final SharedPreferences mPreferences;
    private final String mPackageName;
    private final Context mAppContext;

    public PackagerConnectionSettings(Context applicationContext) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        mPackageName = applicationContext.getPackageName();
        mAppContext = applicationContext;
    }

    public String getDebugServerHost() {
        String hostFromSettings = mPreferences.getString(PREFS_DEBUG_SERVER_HOST_KEY, null);
        if (!TextUtils.isEmpty(hostFromSettings)) {
            return hostFromSettings;
        }
        return AndroidInfoHelpers.getServerHost(mAppContext);
    }

    public void setDebugServerHost(String host) {
        mPreferences.edit().putString(PREFS_DEBUG_SERVER_HOST_KEY, host).apply();
    }

    public String getOverrideHost() {
        return null;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
