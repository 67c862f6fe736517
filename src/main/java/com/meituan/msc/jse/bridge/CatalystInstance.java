package com.meituan.msc.jse.bridge;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;

import org.json.JSONArray;

/**
 * One JS context of an engine and the bridge to it: scripts are evaluated in it, JS functions and
 * callbacks are called through it, and the native objects and callbacks JS reaches are
 * registered on it. Its calls run on the JS thread of its queue configuration.
 */
public interface CatalystInstance extends JSInstance, JSFunctionCaller {

    void destroy();

    boolean isDestroyed();

    ReactQueueConfiguration getReactQueueConfiguration();

    void callFunction(String module, String method, JSONArray args);

    void changeV8InspectorName(String name);

    String evaluateJavaScript(String script, String url, String cachePath, LoadJSCodeCacheCallback callback);

    String executeListFunction(String module, String method, String eventName, String jsonData, String injectedObjects);

    void garbageCollect();

    long getMemoryUsage();

    String getName();

    void handleMemoryPressure(int level);

    void invokeCallback(int callbackId, JSONArray arguments);

    void invokeCallback(int callbackId, NativeArray arguments);

    void notifyContextReady();

    void registerJSObject(String globalName, JavaFunctionsInterface functions);

    void registerJavaCallback(String name, JavaCallback callback);

    void setGlobalVariableString(String propName, String jsonValue);

    void setMessageInterface(IMessageInterface messageInterface);
}
