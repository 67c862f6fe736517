package com.meituan.msc.jse.bridge;

import org.json.JSONArray;

/**
 * What calls a function of a JS module: {@code module.method(args)} in the JS context.
 */
public interface JSFunctionCaller {

    void callFunction(String module, String method, JSONArray args);
}
