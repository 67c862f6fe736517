/*
 * Bridges the main-thread JS context to native modules in two ways: methods marked
 * @JavascriptInterface for a WebView, and JavaCallback objects handed to a JS engine by index.
 * Module calls go to the MetricsStorage module's invoke, and WXS calls and the sync hook go to
 * WxsModule. Script imports go to ScriptLoader. All three modules are looked up from the engine
 * once, in the constructor. Both entry styles end in the same helpers, so their behaviour matches.
 * importScripts and the first two engine callbacks return null for malformed input instead of
 * throwing.
 */
package com.meituan.msc.modules.mainthread;

import android.webkit.JavascriptInterface;

import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONArray;
import org.json.JSONException;

import com.meituan.msc.loader.ScriptLoader;

public class MainThreadNativeBridge implements JavaFunctionsInterface {
    private final String tag = "MainThreadNativeBridge@" + Integer.toHexString(hashCode());
    private final MetricsStorage moduleInvoker;
    private final WxsModule wxsBridge;
    private final ScriptLoader scriptLoader;

    public MainThreadNativeBridge(MSCEngine mscEngine) {
        moduleInvoker = mscEngine.getModule(MetricsStorage.class);
        wxsBridge = mscEngine.getModule(WxsModule.class);
        scriptLoader = mscEngine.getModule(ScriptLoader.class);
    }

    @JavascriptInterface
    public String invoke(String moduleName, String methodName, String paramsJson) {
        log("invoke, module:", moduleName, ", method:", methodName);
        // The module call's result is passed back to JS as is.
        return moduleInvoker.invoke(moduleName, methodName, paramsJson);
    }

    /**
     * WebView entry point: files arrives as a JSON array string. If it cannot be parsed, null is
     * returned and nothing is loaded.
     */
    @JavascriptInterface
    public String importScripts(String files, String basePath) {
        try {
            return importScriptFiles(new JSONArray(files), basePath);
        } catch (JSONException e) {
            return null;
        }
    }

    private String importScriptFiles(JSONArray files, String basePath) {
        log("importScripts, files:", files);
        return scriptLoader.importScripts(files, basePath);
    }

    @Override
    public String[] getFunctionNames() {
        // The names line up by position with the callbacks from getFunctions, so reordering either
        // array mismatches names and behaviour.
        return new String[]{"invoke", "importScripts", "nativeCallSyncHook"};
    }

    @Override
    public JavaCallback[] getFunctions() {
        return new JavaCallback[]{new JavaCallback() {
            @Override
            public String invoke(ReadableArray args) {
                // Expects exactly three string arguments, module then method then params JSON. Any
                // other count or type returns null without calling a module.
                if (args.size() == 3 && args.getType(0) == ReadableType.String && args.getType(1) == ReadableType.String && args.getType(2) == ReadableType.String) {
                    String moduleOrMethod = args.getString(0);
                    // A first argument of "WXS" skips the module path and hands the whole argument
                    // array to WxsModule.
                    if ("WXS".equals(moduleOrMethod)) {
                        return wxsBridge.invoke(args);
                    } else {
                        String methodName = args.getString(1);
                        String paramsJson = args.getString(2);
                        return MainThreadNativeBridge.this.invoke(moduleOrMethod, methodName, paramsJson);
                    }
                }
                return null;
            }
        }, new JavaCallback() {
            @Override
            public String invoke(ReadableArray args) {
                // The engine passes the file list as a native array rather than a JSON string, so
                // it is copied into a JSONArray to reuse importScriptFiles.
                if (args.size() == 1 && args.getType(0) == ReadableType.Array) {
                    ReadableArray files = args.getArray(0);
                    if (files == null) {
                        return null;
                    }
                    JSONArray filesJson = new JSONArray();
                    for (int i = 0; i < files.size(); i++) {
                        filesJson.put(files.getString(i));
                    }
                    // The engine path has no base path argument and always passes null.
                    return importScriptFiles(filesJson, null);
                }
                return null;
            }
        }, new JavaCallback() {
            @Override
            public String invoke(ReadableArray args) {
                // Arguments are forwarded unchecked; any validation is left to WxsModule.
                return wxsBridge.callSyncHook(args);
            }
        }};
    }

    private void log(Object... msg) {}
}
