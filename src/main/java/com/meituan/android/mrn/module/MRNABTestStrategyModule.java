/*
 * Exposes one JavaScript-callable method that looks up an A/B experiment strategy for an
 * experiment code. It passes the application context and the code to ABStrategyResolver and
 * returns the result through a promise.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.utils.ABStrategyResolver;

@ReactModule(name = MRNABTestStrategyModule.MODULE_NAME)
public class MRNABTestStrategyModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript finds the module by this name. Both getName and the ReactModule annotation use
     * this constant, so the two always match.
     */
    public static final String MODULE_NAME = "MRNABTestStrategyModule";

    public MRNABTestStrategyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getABStrategy(String exptCode, Promise promise) {
        // With a null promise there is nowhere to deliver the result, so the lookup is skipped
        // instead of computed and thrown away.
        if (promise == null) {
            return;
        }
        promise.resolve(ABStrategyResolver.resolve(this.getReactApplicationContext(), exptCode));
    }
}
