/*
 * Gives JS the update-check settings as bridge constants, plus two promise methods. One starts an
 * update check through the UpdateManager singleton, and the other returns the update base URL for
 * the current context. The constants map is rebuilt on every getConstants call, so the environment
 * list reflects EnvironmentConfig at that moment.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.mrn.update.UpdateManager;

import java.util.HashMap;
import java.util.Map;

public class MRNUpdaterModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNUpdaterModule";

    public MRNUpdaterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The storage key string is handed to JS as a constant, so both sides use the same key.
        constants.put("STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT", "mrn-mrn_check_update_environment");
        // makeNativeArray turns the environment list into a bridge array that JS receives as a
        // plain array.
        constants.put("UPDATE_ENVIRONMENTS", Arguments.makeNativeArray(EnvironmentConfig.getEnvironments()));
        constants.put("UPDATE_SERVERS", getUpdateServers());
        return constants;
    }

    /**
     * Maps an environment label to its update server base URL; only product and test are defined.
     */
    private WritableMap getUpdateServers() {
        WritableMap updateServers = Arguments.createMap();
        updateServers.putString("product", "https://updates.example/");
        updateServers.putString("test", "https://updates-test.example/");
        return updateServers;
    }

    @ReactMethod
    public void checkUpdateAll(Promise promise) {
        try {
            // Resolves true once checkUpdate returns; any exception rejects with a fixed code and
            // message, and the original error is dropped.
            UpdateManager.getInstance().checkUpdate();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("CHECKOUT_UPDATE_ERROR", "更新失败");
        }
    }

    @ReactMethod
    public void getCheckUpdateHost(Promise promise) {
        try {
            promise.resolve(EnvironmentConfig.getBaseUrl(getReactApplicationContext()));
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
