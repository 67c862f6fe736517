package com.meituan.msc.jse.modules.core;

import com.meituan.msc.jse.bridge.JavaScriptModule;

/**
 * The JS module that hands device events (such as "hardwareBackPress") to the mini-program's
 * listeners.
 */
public interface JSDeviceEventEmitter extends JavaScriptModule {

    void emit(String eventName, Object data);
}
