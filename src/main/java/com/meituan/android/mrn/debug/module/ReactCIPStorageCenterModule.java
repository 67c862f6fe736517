/*
 * A React Native bridge module that lets JavaScript read and write string values through
 * ReactStorage, using the application context. Both methods report through a promise: getString
 * resolves with ReactStorage's result for the key and default, and setString resolves with true.
 * Any exception rejects the promise and prints its trace.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.ReactStorage;

@Deprecated
public class ReactCIPStorageCenterModule extends ReactContextBaseJavaModule {

    /**
     * getName hands this name to the bridge, and it is distinct from MRNCIPStorageCenterModule's
     * name.
     */
    public static final String MODULE_NAME = "ReactCIPStorageCenterModule";

    public ReactCIPStorageCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getString(String key, String defaultValue, Promise promise) {
        try {
            promise.resolve(ReactStorage.getString(this.getReactApplicationContext(), key, defaultValue));
        } catch (Exception ex) {
            promise.reject(ex);
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void setString(String key, String value, Promise promise) {
        try {
            ReactStorage.setString(this.getReactApplicationContext(), key, value);
            // Resolved only after ReactStorage.setString returns without throwing.
            promise.resolve(true);
        } catch (Exception ex) {
            promise.reject(ex);
            ex.printStackTrace();
        }
    }
}
