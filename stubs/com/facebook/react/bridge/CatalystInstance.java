package com.facebook.react.bridge;

import java.util.Collection;

/**
 * React Native stand-in (outside code): the bridge between JS and the native modules of one
 * React instance.
 */
public interface CatalystInstance {
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface);

    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    NativeModule getNativeModule(String moduleName);

    Collection<NativeModule> getNativeModules();

    void handleException(Exception e);

    void destroy();

    boolean isDestroyed();

    String getSourceURL();
}
