package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * Receives the answer of a KNB handler.
 */
public interface JsCallback<T> {

    void handleJsArgs(T result);

    void handleJsonArgs(JSONObject result);
}
