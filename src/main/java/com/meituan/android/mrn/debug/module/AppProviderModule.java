/*
 * Answers JS promise calls with app and device facts read from MRNConfigHolder's config,
 * ConfigProvider, MetricX's app environment, AppInfo and NetworkUtils. Apart from getPlatform,
 * every method wraps its lookup in a try block. Any Throwable from those sources therefore rejects
 * the promise and prints its stack trace instead of reaching the bridge. getAppInfo gathers the
 * values of the single getters, plus a few fixed ones, into one map so JS can fetch them in one
 * call. The module keeps no state of its own besides the React context.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.common.metricx.MetricX;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.config.MRNConfig;
import com.meituan.android.mrn.config.MRNConfigHolder;
import com.meituan.android.mrn.utils.NetworkUtils;
import com.meituan.banma.starfire.AppInfo;

/**
 * Exposes values from MRNConfigHolder, or the app's own where the config has none, to JS under
 * MODULE_NAME. Every getter reads them at call time, so changes made after this module is built
 * are still seen.
 */
public class AppProviderModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this string, and JS finds the module under it, so changing it breaks every
     * JS caller.
     */
    public static final String MODULE_NAME = "MRNAppProviderModule";

    /** The container version the debug tools report (MRNTestUtils asks the bundle server with it). */
    private static final String MRN_VERSION = "3.1120.208";

    public AppProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getAppId(Promise promise) {
        try {
            // Resolves the config's app key, so on the JS side the app id and the app key are one
            // value.
            promise.resolve(MRNConfigHolder.getConfig().getAppKey());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        try {
            promise.resolve(ConfigProvider.getInstance().getAppName());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getChannel(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getChannel());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        try {
            // Resolves AppInfo's device identifier, and getUUID makes the very same call, so both
            // give JS one value.
            promise.resolve(AppInfo.getDeviceIdentifier());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        try {
            promise.resolve(ConfigProvider.getInstance().getAppVersionCode());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionName(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getVersion());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppName(Promise promise) {
        try {
            // Same call as getPerfAppName: the debug and non-debug names both come from MetricX's
            // one app environment.
            promise.resolve(MetricX.getInstance().getAppEnvironment().getAppName());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppToken(Promise promise) {
        try {
            // Same token that getPerfAppToken resolves, because MetricX supplies one environment
            // for both.
            promise.resolve(MetricX.getInstance().getAppEnvironment().getToken());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppName(Promise promise) {
        try {
            promise.resolve(MetricX.getInstance().getAppEnvironment().getAppName());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppToken(Promise promise) {
        try {
            promise.resolve(MetricX.getInstance().getAppEnvironment().getToken());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getUUID(Promise promise) {
        try {
            promise.resolve(AppInfo.getDeviceIdentifier());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getNetworkStatus(Promise promise) {
        try {
            // Resolves the name of the enum constant that NetworkUtils.getNetworkType returns, so
            // JS receives a string rather than an ordinal.
            promise.resolve(NetworkUtils.getNetworkType(getReactApplicationContext()).name());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getKnbWebUrl(Promise promise) {
        try {
            // The JS method name speaks of a web URL, but the value resolved is the config's
            // bundle suffix.
            promise.resolve(MRNConfigHolder.getConfig().getBundleSuffix());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getBuildNumber(Promise promise) {
        try {
            // Same version code as getVersionCode, turned into a string; for example, code 1205
            // resolves "1205" rather than the number.
            promise.resolve(String.valueOf(ConfigProvider.getInstance().getAppVersionCode()));
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPlatform(Promise promise) {
        // Resolves a literal, so nothing here can throw and no try block is needed.
        promise.resolve("Android");
    }

    @ReactMethod
    public void isInternalApp(Promise promise) {
        try {
            // JS sees the config's debug-mode flag as the answer to whether the app is internal.
            promise.resolve(MRNConfigHolder.getConfig().isDebugMode());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getMRNVersion(Promise promise) {
        try {
            // The constant cannot throw; the try block only keeps this method shaped like the
            // others.
            promise.resolve(MRN_VERSION);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void useTag(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().isNonCommonEnv());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    /**
     * Builds one map from the same sources the single getters read. If any one lookup throws, the
     * promise rejects and JS gets no partial map.
     */
    @ReactMethod
    public void getAppInfo(Promise promise) {
        try {
            WritableMap result = Arguments.createMap();
            MRNConfig mrnConfig = MRNConfigHolder.getConfig();
            result.putString("appName", ConfigProvider.getInstance().getAppName());
            result.putString("appId", mrnConfig.getAppKey());
            result.putString("perfAppName", MetricX.getInstance().getAppEnvironment().getAppName());
            result.putString("perfAppToken", MetricX.getInstance().getAppEnvironment().getToken());
            result.putString("perfDebugAppName", MetricX.getInstance().getAppEnvironment().getAppName());
            result.putString("perfDebugAppToken", MetricX.getInstance().getAppEnvironment().getToken());
            result.putString("channel", mrnConfig.getChannel());
            result.putString("deviceId", AppInfo.getDeviceIdentifier());
            result.putString("versionName", mrnConfig.getVersion());
            // versionCode goes in as an int and buildNumber below as its string form, matching
            // what getVersionCode and getBuildNumber resolve.
            result.putInt("versionCode", ConfigProvider.getInstance().getAppVersionCode());
            result.putString("buildNumber", String.valueOf(ConfigProvider.getInstance().getAppVersionCode()));
            result.putString("mrnVersion", MRN_VERSION);
            // The config's URL prefix, also available on its own through getPrefix.
            result.putString("prefix", mrnConfig.getUrlPrefix());
            result.putString("uuid", AppInfo.getDeviceIdentifier());
            result.putString("networkStatus", NetworkUtils.getNetworkType(getReactApplicationContext()).name());
            result.putString("knbWebUrl", mrnConfig.getBundleSuffix());
            result.putString("platform", "Android");
            // rnVersion is a fixed literal, not a value read from the running React Native
            // runtime.
            result.putString("rnVersion", "0.63.3");
            result.putBoolean("isInternalApp", mrnConfig.isDebugMode());
            result.putBoolean("useTag", mrnConfig.isNonCommonEnv());
            promise.resolve(result);
        } catch (Throwable t) {
            promise.reject(t);
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPrefix(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getUrlPrefix());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }
}
