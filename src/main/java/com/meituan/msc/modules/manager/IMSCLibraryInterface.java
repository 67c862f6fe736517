/*
 * Contract for a pluggable library component: it is initialized, attached to a Context (optionally
 * with default values), notified of module calls and of engine events carrying the JS build
 * number, given an error handler for a module loader, and destroyed.
 */
package com.meituan.msc.modules.manager;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.ErrorCallback;

import java.util.Map;

import org.json.JSONArray;

public interface IMSCLibraryInterface {
    void initialize();

    void attach(Context context);

    void attach(Context context, Map<String, Object> defaultValues);

    void onModuleCall(ModuleBase calledModule, String methodName, JSONArray args);

    void onEngineEvent(MSCEngine engine, String eventName, int jsBuild);

    void onEngineEvent(MSCEngine engine, String eventName, String url, int jsBuild);

    void setErrorHandler(ModuleLoader moduleLoader, ErrorCallback errorCallback);

    void destroy();
}
