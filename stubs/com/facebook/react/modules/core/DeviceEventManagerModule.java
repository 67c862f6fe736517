package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * React Native stand-in (outside code): holds the JS event emitter interface.
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
