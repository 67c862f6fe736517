/*
 * Lets JavaScript ask native code to preload a bundle by name by handing that name and the
 * application context to BundlePreloader.preload.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.engine.BundlePreloader;

@ReactModule(name = MRNPreLoadModule.MODULE_NAME)
public class MRNPreLoadModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNPreLoadModule";

    public MRNPreLoadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void preLoadByBundleName(String bundleName) {
        // Nothing is returned to JavaScript, so callers cannot tell when or whether the preload
        // finished. The bundle name is passed on unchecked.
        BundlePreloader.preload(this.getReactApplicationContext(), bundleName);
    }
}
