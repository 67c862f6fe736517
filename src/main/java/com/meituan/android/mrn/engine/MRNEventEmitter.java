package com.meituan.android.mrn.engine;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends native events to the page's JS listeners.
 */
public class MRNEventEmitter {

    /**
     * Emits eventName with params through the JS event emitter; dropped when the context has no
     * running instance.
     */
    public static void emit(ReactContext reactContext, String eventName, Object params) {
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
