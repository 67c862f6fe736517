/*
 * Wraps a JSONObject answer that DelegatedJsHandler passes to the page as is.
 */
package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * A native capability's answer as JSON.
 */
public class e {
    public JSONObject a = new JSONObject();

    public e() {
    }

    public e(JSONObject json) {
        // A null argument keeps the empty object.
        if (json != null) {
            a = json;
        }
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
