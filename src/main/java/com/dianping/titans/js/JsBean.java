package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * One KNB bridge call as the page sent it: method, callback id and arguments (raw and parsed).
 */
public class JsBean {
    public String method;
    public String callbackId;
    public String args;
    public JSONObject argsJson;

    public JsBean(String method, String callbackId, String args) {
        this.method = method;
        this.callbackId = callbackId;
        this.args = args;
        JSONObject json;
        try {
            json = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
        } catch (Exception e) {
            json = new JSONObject();
        }
        this.argsJson = json;
    }
}
