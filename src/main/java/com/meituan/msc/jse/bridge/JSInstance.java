package com.meituan.msc.jse.bridge;

/**
 * A running JS context the native side can call into.
 */
public interface JSInstance {

    String executeJSFunction(String module, String method, String arguments);

    <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface);

    void startCPUProfiling(String profileId, int profileThreadId);

    void stopCPUProfiling(String profileId, String path);
}
