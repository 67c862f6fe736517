/*
 * A React Native bridge module that lets JavaScript read and write string values through
 * CIPStorageHelper, using the application context. Each call settles a promise: getString resolves
 * with whatever the helper returns for the key and default, setString resolves with true, and a
 * thrown exception rejects the promise.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.storage.CIPStorageHelper;

@Deprecated
public class MRNCIPStorageCenterModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript looks up the module by this name, which getName returns.
     */
    public static final String MODULE_NAME = "MRNCIPStorageCenterModule";

    public MRNCIPStorageCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getString(String key, String defaultValue, Promise promise) {
        try {
            promise.resolve(CIPStorageHelper.getString(this.getReactApplicationContext(), key, defaultValue));
        } catch (Exception e) {
            // The promise is rejected before the trace is printed, so the JavaScript side is
            // settled even when the helper throws.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setString(String key, String value, Promise promise) {
        try {
            CIPStorageHelper.setString(this.getReactApplicationContext(), key, value);
            // The write call gives back no value, so a constant true reports that it returned.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
