package com.meituan.msc.modules.service;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.NativeModuleCallExceptionHandler;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs an engine's service JS in a hidden WebView ({@link WebViewCatalystInstance}) instead of the
 * JS engine: the instance becomes the engine's service context, the calls its page flushes reach
 * the engine's modules, and their answers go back to it as JS callbacks.
 */
public final class WebViewService {

    private static final String TAG = "WebViewService";
    public static final String MODULE_NAME = "AppService";

    private WebViewService() {
    }

    public static WebViewCatalystInstance start(final MSCEngine engine) {
        EngineConfigModule config = engine.getModule(EngineConfigModule.class);
        config.setEngineStatus(EngineState.Launching);
        final WebViewCatalystInstance instance = new WebViewCatalystInstance(MSCEnvHelper.getContext(), engine,
                config.getConfig().getQueueSpec(), null, new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        MSCLogger.error(TAG, e, engine.getAppId());
                    }
                });
        instance.setMessageInterface(new RuntimeMessageInterface(engine, new ModuleCallback() {
            @Override
            public void handle(int callbackId, Object data) {
                instance.invokeCallback(callbackId, new JSONArray().put(data == null ? JSONObject.NULL : data));
            }
        }));
        config.setModuleInfo(new ModuleInfo(MODULE_NAME, instance.getName(), instance));
        instance.notifyContextReady();
        config.setEngineStatus(EngineState.Launched);
        MSCLogger.i(TAG, "service runs in WebView", engine.getAppId(), instance.instanceTag);
        return instance;
    }
}
