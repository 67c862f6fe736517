/*
 * Stands in as a CatalystInstance that runs no JavaScript. Its only state is a queue
 * configuration, built from the given spec at construction, and a destroyed flag. Destroy tears
 * down that queue configuration once and marks the instance destroyed. The remaining calls do
 * nothing, or return null, 0 or the fixed name "Empty", so callers must accept those values rather
 * than real results.
 */
package com.meituan.msc.modules.service;

import android.support.annotation.UiThread;

import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.jse.bridge.NativeArray;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationImpl;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;

import org.json.JSONArray;

public class EmptyCatalystInstance implements CatalystInstance {
    /**
     * Volatile so that isDestroyed, which may be read off the UI thread, sees the write made in
     * destroy.
     */
    private volatile boolean destroyed;
    private final ReactQueueConfiguration reactQueueConfiguration;

    public EmptyCatalystInstance(ReactQueueConfigurationSpec reactQueueConfigurationSpec) {
        // The queues are created right away, so they exist even though no script ever runs on
        // them.
        reactQueueConfiguration = ReactQueueConfigurationImpl.create(
                reactQueueConfigurationSpec,
                null);
    }

    @UiThread
    @Override
    public void destroy() {
        // Makes destroy idempotent: a second call returns here and does not destroy the queue
        // configuration again.
        if (destroyed) {
            return;
        }
        // The flag is set before the queues are torn down, so isDestroyed already reports true
        // while teardown runs.
        destroyed = true;
        reactQueueConfiguration.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return reactQueueConfiguration;
    }

    @Override
    public void callFunction(String s, String s1, JSONArray jsonArray) {

    }

    @Override
    public void changeV8InspectorName(String s) {

    }

    @Override
    public String evaluateJavaScript(String s, String s1, String s2, LoadJSCodeCacheCallback loadJSCodeCacheCallback) {
        // No script is run, so callers get null instead of an evaluation result and must handle
        // it.
        return null;
    }

    @Override
    public String executeJSFunction(String s, String s1, String s2) {
        return null;
    }

    @Override
    public String executeListFunction(String s, String s1, String s2, String s3, String s4) {
        return null;
    }

    @Override
    public void garbageCollect() {

    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> aClass) {
        // No module proxies exist, so every lookup yields null.
        return null;
    }

    @Override
    public long getMemoryUsage() {
        // Reports zero memory, since no engine heap exists.
        return 0;
    }

    @Override
    public String getName() {
        // The fixed name lets logs or callers tell this instance apart from a real engine.
        return "Empty";
    }

    @Override
    public void handleMemoryPressure(int i) {

    }

    @Override
    public void invokeCallback(int i, JSONArray jsonArray) {

    }

    @Override
    public void invokeCallback(int callbackId, NativeArray arguments) {

    }

    @Override
    public void notifyContextReady() {

    }

    @Override
    public void registerJSObject(String s, JavaFunctionsInterface javaFunctionsInterface) {

    }

    @Override
    public void registerJavaCallback(String s, JavaCallback javaCallback) {

    }

    @Override
    public void setGlobalVariableString(String s, String s1) {

    }

    @Override
    public void setMessageInterface(IMessageInterface iMessageInterface) {

    }

    @Override
    public void startCPUProfiling(String s, int i) {

    }

    @Override
    public void stopCPUProfiling(String profileId, String path) {

    }
}
