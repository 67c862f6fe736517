/*
 * Captures, when a native view is bound, the engine, the request id, the view id and an event
 * dispatcher built from the API call. The view can then send events later without the original
 * ApiContext.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.NativeViewEventDispatcher;

public class NativeViewContext {
    final EventDispatcher dispatcher;
    final MSCEngine engine;
    final int requestId;
    final String viewId;
    final NativeViewEventDispatcher eventDispatcher;

    NativeViewContext(ApiContext apiContext, MSCEngine engine, JsonObject initData) {
        dispatcher = apiContext.getEventDispatcher();
        this.engine = engine;
        this.requestId = apiContext.getRequestId();
        // initData must be non-null because it is dereferenced here; a missing viewId becomes an
        // empty string.
        this.viewId = getStringOrEmpty(initData, "viewId");
        eventDispatcher = new NativeViewEventDispatcher(this.dispatcher, initData);
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public void dispatchEvent(String event, Object data) {
        eventDispatcher.dispatch(event, data);
    }

    private String getStringOrEmpty(JsonObject jsonObject, String key) {
        return jsonObject.has(key) ? jsonObject.get(key).getAsString() : "";
    }
}
