/*
 * Passes calls from the JS side on to the engine: single, synchronous and batched invocations all
 * go through engine.invokeMethod with the module callback given at construction, and module config
 * lookups are forwarded to the engine.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.CallFunctionContext;
import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import org.json.JSONArray;
import org.json.JSONException;

public class RuntimeMessageInterface implements IMessageInterface {
    /**
     * The hex identity hash tells log lines from separate instances apart.
     */
    private final String logTag = "RuntimeMessageInterface@" + Integer.toHexString(this.hashCode());
    private final MSCEngine engine;
    private final ModuleCallback moduleManager;

    public RuntimeMessageInterface(MSCEngine engine, ModuleCallback callback) {
        this.engine = engine;
        this.moduleManager = callback;
    }

    @Override
    public Object invokeSync(ICallFunctionContext callFunctionContext, String moduleName, String methodName, JSONArray args) {
        Object value = engine.invokeMethod(callFunctionContext, moduleName, methodName, args, this.moduleManager);
        log("invokeSync, moduleName:", moduleName, ", methodName:", methodName, ", value:", value);
        return value;
    }

    @Override
    public void invoke(String moduleName, String methodName, JSONArray args) {
        log("invoke, moduleName:", moduleName, ", methodName:", methodName);
        // Passes the do-nothing context instead of a caller's context and discards the engine's
        // return value.
        engine.invokeMethod(CallFunctionContext.DO_NOTHING_CONTEXT, moduleName, methodName, args, this.moduleManager);
    }

    @Override
    public void batchInvoke(String eventDatas) {
        try {
            PerfTracer.traceNanos();
            // The payload holds three parallel arrays, e.g. [["a","b"],["m1","m2"],[[1],[]]] calls
            // a.m1 with [1] and then b.m2 with []; the loop length comes from the module-name
            // array, a missing method name becomes an empty string and missing args become null.
            JSONArray array = new JSONArray(eventDatas);
            JSONArray moduleNames = array.optJSONArray(0);
            JSONArray methodNames = array.optJSONArray(1);
            JSONArray args = array.optJSONArray(2);
            for (int i = 0; i < moduleNames.length(); i++) {
                invoke(moduleNames.optString(i), methodNames.optString(i), args.optJSONArray(i));
            }
        } catch (JSONException e) {
            // Only JSON parse failures are caught; these happen before the loop, so they are
            // logged and no call from the batch is made.
            MSCLogger.error(logTag, e);
        }
    }

    @Override
    public JSONArray getConfig(String moduleName) {
        return engine.getModuleConfig(moduleName);
    }

    private void log(Object... objects) {

    }
}
