/*
 * Supplies BanmaNetManager's request settings by overriding NetRequestConfig getters. Most getters
 * read current values on each call, from ConfigRegistry's online configuration, AppInfo,
 * ChannelUtils and the native user and token holders. The only state it holds is the application
 * and a TimeProvider that only logs.
 */
package com.meituan.banma.starfire.net;

import android.app.Application;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.utils.ChannelUtils;
import com.meituan.banma.base.net.engine.NetRequestConfig;
import com.meituan.banma.base.net.time.TimeProvider;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeTokenProvider;
import com.meituan.banma.nativecore.NativeUserInfo;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.Map;

/**
 * The app's settings for the base network library (BanmaNetManager): requests go to the backend of
 * the online configuration with the app's info as common parameters and the signed-in rider's
 * token; server time comes from the backend's time api. The app has no signing key, so neither
 * signing nor encryption is asked for.
 */
public class StarfireNetConfig extends NetRequestConfig {
    private static final String TAG = "StarfireNetConfig";
    /**
     * The app id of this app on the NV/Shark channel, as CommonTask and LoganTask give it.
     */
    private static final int APP_ID = 153;
    /**
     * TimeSyncManager: -1 no sync, 1 NTP, any other value the backend's time api.
     */
    private static final int TIME_SYNC_API = 2;

    private final Application application;

    /**
     * Time sync results are only logged. The offset is not stored or applied here.
     */
    private final TimeProvider timeProvider = new TimeProvider() {
        @Override
        public void onOffsetChanged(long offset, long costTime, String clientTypeCode) {
            Logger.info(TAG, "server time offset: " + offset + " ms, cost " + costTime + " ms, type " + clientTypeCode);
        }

        @Override
        public void onSyncFailed(String error, long costTime, String clientTypeCode) {
            Logger.error(TAG, "server time sync failed: " + error + ", cost " + costTime + " ms, type " + clientTypeCode);
        }
    };

    public StarfireNetConfig(Application application) {
        this.application = application;
    }

    @Override
    public String getBaseUrl() {
        // A slash is appended whatever the configured url ends with, so "x" becomes "x/".
        return ConfigRegistry.getInstance().getOnlineConfiguration().url + "/";
    }

    @Override
    public String getSecretKey() {
        return null;
    }

    @Override
    public String getUserToken() {
        return NativeUserInfo.getUserToken();
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isSignRequired() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public boolean isLogEnabled() {
        // Request logging follows the app's debug flag.
        return AppContext.isDebug();
    }

    @Override
    public void addCommonParams(Map<String, String> commonParams) {
        // Splits the info query on "&", then splits each pair at its first "=". For example,
        // "a=1&b=x=y&=z&c" gives a→1 and b→x=y, and drops "=z" (empty key) and "c" (no "=").
        // Values are stored without URL-decoding, and a repeated key keeps its last value.
        for (String pair : AppInfo.getInfoQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                commonParams.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    @Override
    public void addCommonParams(Map<String, String> commonParams, String path) {
        // The path is ignored, so every path gets the same common params.
        addCommonParams(commonParams);
    }

    @Override
    public int getConnectTimeout() {
        // The timeouts are given in the base library's units: 20 to connect and 300 to read.
        return 20;
    }

    @Override
    public int getReadTimeout() {
        return 300;
    }

    @Override
    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    @Override
    public int getPlatformType() {
        return ChannelUtils.getPlatformCode(application);
    }

    @Override
    public String getChannel() {
        return ConfigRegistry.getInstance().getOnlineConfiguration().channel;
    }

    @Override
    public int getTimeSyncType() {
        return TIME_SYNC_API;
    }

    @Override
    public int getAppId() {
        return APP_ID;
    }

    @Override
    public String getDeviceId() {
        return ChannelUtils.getDeviceId(application);
    }

    @Override
    public String getUnionId() {
        return AppInfo.getDeviceIdentifier();
    }

    @Override
    public int getSampleRate() {
        return 100;
    }

    @Override
    public String getEnvironment() {
        // Reports "release" only under the online configuration, and "test" for any other.
        return ConfigRegistry.getInstance().isOnlineConfiguration() ? "release" : "test";
    }

    @Override
    public void fillHeaders(Map<String, String> headers) {
        // These headers come from the native-core holders. getUserToken reads its token
        // separately, from NativeUserInfo.
        headers.put("appVersion", NativeAppContext.getAppVersion());
        headers.put("uuid", NativeAppContext.getUuid());
        headers.put("token", NativeTokenProvider.getToken());
    }

    /**
     * Signing is turned off both here and in isSignRequired.
     */
    @Override
    public boolean isSignEnabled() {
        return false;
    }
}
