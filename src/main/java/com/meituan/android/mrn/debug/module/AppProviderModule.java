package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.MRNConfig;
import com.meituan.android.mrn.config.MRNConfigHolder;

/**
 * Exposes values from MRNConfigHolder to JS under MODULE_NAME. Every getter reads the config at
 * call time, so changes made to the config after this module is built are still seen.
 */
public class AppProviderModule extends ReactContextBaseJavaModule {
    /**
     * JS finds the module by this string, so renaming it breaks every JS caller.
     */
    public static final String MODULE_NAME = "MRNAppProviderModule";

    public AppProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getAppId(Promise promise) {
        // If reading the config throws, the promise is rejected instead of crashing the bridge.
        // That includes the NullPointerException raised when getConfig() returns null. The same
        // pattern repeats in each getter below.
        try {
            promise.resolve(MRNConfigHolder.getConfig().getAppKey());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getCacheDir());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getChannel(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getVersion());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getBundleDomain());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getLogLevel());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionName(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getAppKey());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppName(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getChannel());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppToken(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getEnvironment());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppName(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getPlatform());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppToken(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getRootPath());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getUUID(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getScheme());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getNetworkStatus(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getHostUrl());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getKnbWebUrl(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getBundleSuffix());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getBuildNumber(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getUrlPrefix());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    /**
     * This getter returns a constant and cannot throw, so it has no try block.
     */
    @ReactMethod
    public void getPlatform(Promise promise) {
        promise.resolve("Android");
    }

    @ReactMethod
    public void isInternalApp(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().isDebugMode());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getMRNVersion(Promise promise) {
        try {
            promise.resolve(MRNConfigHolder.getConfig().getUserAgent());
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
     * Returns every value in one map, so JS needs a single bridge round trip. The key-to-getter
     * pairs match the single getters above, so a mapping changed in one place must be changed in
     * the other. The map is built whole before it resolves: if any getter throws, no partial map
     * is sent and the promise is rejected.
     */
    @ReactMethod
    public void getAppInfo(Promise promise) {
        try {
            WritableMap result = Arguments.createMap();
            MRNConfig mrnConfig = MRNConfigHolder.getConfig();
            result.putString("appName", mrnConfig.getCacheDir());
            result.putString("appId", mrnConfig.getAppKey());
            result.putString("perfAppName", mrnConfig.getPlatform());
            result.putString("perfAppToken", mrnConfig.getRootPath());
            result.putString("perfDebugAppName", mrnConfig.getChannel());
            result.putString("perfDebugAppToken", mrnConfig.getEnvironment());
            result.putString("channel", mrnConfig.getVersion());
            result.putString("deviceId", mrnConfig.getBundleDomain());
            result.putString("versionName", mrnConfig.getAppKey());
            // Also an int, so putInt is used here too.
            result.putInt("versionCode", mrnConfig.getLogLevel());
            result.putString("buildNumber", mrnConfig.getUrlPrefix());
            result.putString("mrnVersion", mrnConfig.getUserAgent());
            result.putString("prefix", mrnConfig.getSecret());
            result.putString("uuid", mrnConfig.getScheme());
            result.putString("networkStatus", mrnConfig.getHostUrl());
            result.putString("knbWebUrl", mrnConfig.getBundleSuffix());
            result.putString("platform", "Android");
            // A fixed literal. It is not read from the config or from the running React Native.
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
            promise.resolve(MRNConfigHolder.getConfig().getSecret());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }
}
