package com.meituan.msc.jse.bridge;

import org.json.JSONArray;

/**
 * What the JS side of an engine sends to native: module method calls, one at a time, synchronously,
 * or as a batch, and the lookup of a module's method table.
 */
public interface IMessageInterface {

    Object invokeSync(ICallFunctionContext callFunctionContext, String moduleName, String methodName, JSONArray args);

    void invoke(String moduleName, String methodName, JSONArray args);

    /**
     * A batch as the JS bridge flushes it: [[moduleNames], [methodNames], [argumentArrays]].
     */
    void batchInvoke(String eventDatas);

    JSONArray getConfig(String moduleName);
}
