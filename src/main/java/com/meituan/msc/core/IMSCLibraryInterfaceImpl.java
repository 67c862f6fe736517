/*
 * Implements the library interface that the MSC host calls into. It feeds the app config to the
 * four render config singletons, registers the render modules and a report listener on a module
 * manager, and warms up the native CSS parser off the main thread. It also forwards events and
 * engine-service calls to the matching module and resets the view operation counters.
 */
package com.meituan.msc.core;

import android.content.Context;

import com.meituan.android.msc.csslib.ApplicationContextHolder;
import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.common.engine.api.IEngineService;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.components.ComponentsModule;
import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.config.MSCRenderReportsConfig;
import com.meituan.msc.engineservice.EngineServiceModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.mainthread.MainThreadDispatchModule;
import com.meituan.msc.modules.mainthread.MainThreadModule;
import com.meituan.msc.modules.mainthread.WxsModule;
import com.meituan.msc.modules.manager.IMSCLibraryInterface;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleManager;
import com.meituan.msc.modules.nativemodules.NativeBridgeModule;
import com.meituan.msc.modules.nativemodules.RenderModule;
import com.meituan.msc.modules.nativemodules.TTCModule;
import com.meituan.msc.modules.page.render.CssPreParser;
import com.meituan.msc.modules.page.render.webview.ErrorCallback;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.render.rn.CssPreParseManager;
import com.meituan.msc.reporting.RenderReportListener;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.ViewOperationCounter;

import java.util.Map;

import org.json.JSONArray;

/**
 * MSC库之间的简单消息互通
 */
public class IMSCLibraryInterfaceImpl implements IMSCLibraryInterface {
    /**
     * Each getInstance call creates its singleton on first use, and every singleton then receives
     * the same appConfig map.
     */
    @Override
    public void initConfigs(Context context, Map<String, Object> appConfig) {
        MSCRenderConfig.getInstance().applyAppConfig(appConfig);
        MSCRenderReportsConfig.getInstance().applyAppConfig(appConfig);
        MSCRenderPageConfig.getInstance().applyAppConfig(appConfig);
        MSCRenderRealtimeConfig.getInstance().applyAppConfig(appConfig);
    }

    @Override
    public void registerModules(ModuleManager hostManager, ErrorCallback renderErrorCallback) {
        // Modules whose constructors need arguments or shared state are registered as instances,
        // and the rest are registered by class. CssPreParseManager is registered together with
        // CssPreParser.
        hostManager.register(RenderModule.class);
        // The EngineServiceModule instance is registered with both its own class and
        // IEngineService, so it can be looked up by either type, and it keeps the render error
        // callback.
        hostManager.register(new EngineServiceModule(renderErrorCallback),EngineServiceModule.class, IEngineService.class);
        hostManager.register(new MainThreadModule(),MainThreadModule.class);
        hostManager.register(ComponentsModule.class);
        hostManager.register(CoreModule.class);
        hostManager.register(new NativeBridgeModule(),NativeBridgeModule.class);
        hostManager.register(MainThreadDispatchModule.class);
        hostManager.register(WxsModule.class);
        hostManager.register(CssPreParseManager.class, CssPreParser.class);

        // The render report listener is attached only when the manager already has an engine with
        // a reporter; otherwise no listener is added.
        if (hostManager.getEngine() != null && hostManager.getEngine().getReporter() != null) {
            hostManager.getEngine().getReporter().addListener(new RenderReportListener());
        }
    }

    @Override
    public void preloadCssLib(Context context) {
        // Parses a minimal ".root{}" stylesheet named "preload" to warm up the parser and logs the
        // elapsed nanoseconds.
        Runnable preloadTask = new Runnable() {
            @Override
            public void run() {
                long start = System.nanoTime();
                CSSParserNative.parseCSS("preload", new CSSParserNative.CssProvider() {
                    @Override
                    public String getCss() {
                        return ".root{}";
                    }
                });
                MSCLogger.d("IMSCLibraryInterface", "preload csslib in main thread(IdleHandler) , time: " + (System.nanoTime() - start));
            }
        };
        // The app context is set and the parser is initialised with the two cascade flags before
        // any parse is run, so the preload always runs after native init.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ApplicationContextHolder.setAppContext(context);

                CSSParserNative.initIfNeed(MSCRenderConfig.isCascadeStyleResolverOpt(),
                        MSCRenderConfig.isCascadeDefaultValueByPassOpt());

                // Depending on the preload config, the warm-up parse runs right away on this
                // background thread or is posted to run when the main thread is idle.
                if (MSCHornPreloadConfig.isCssPreParseInSubThread()) {
                    preloadTask.run();
                    MSCLogger.d("IMSCLibraryInterface", "css preParse in sub thread");
                } else {
                    BackgroundExecutor.runOnMainIdle(preloadTask);
                }
            }
        });
    }

    @Override
    public void dispatchModuleEvent(ModuleBase module, String eventName, JSONArray eventArgs) {
        // Only TTCModule instances handle events; events for any other module are dropped without
        // a log.
        if (module instanceof TTCModule) {
            TTCModule ttcModule = (TTCModule) module;
            ttcModule.handleEvent(eventName, eventArgs);
        }
    }

    @Override
    public void preInitUIManager() {
        UIManagerModule.preInit();
    }

    @Override
    public void resetViewCounters() {
        // Both view operation counters return to zero so that later counts start fresh.
        NativeViewHierarchyManager.operationCount.set(0);
        ViewOperationCounter.count.set(0);
    }

    @Override
    public void callEngineService(MSCEngine engine, String event, int callback) {
        // When the engine has no EngineServiceModule, the call is logged with its callback id and
        // event, and an error is reported through the engine's reporter instead.
        EngineServiceModule engineServiceModule = engine.getModule(EngineServiceModule.class);
        if (engineServiceModule != null) {
            engineServiceModule.handleCall(event, callback);
        } else {
            MSCLogger.d("IMSCLibraryInterface", "engineServiceModule is null, viewId: " + callback + ", " + event);
            engine.getReporter().reportError("engineServiceModule is null");
        }
    }

    @Override
    public void callInstanceFunction(MSCEngine engine, String funName, String instanceId, int viewId) {
    }
}
