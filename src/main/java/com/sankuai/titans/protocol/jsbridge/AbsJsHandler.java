/*
 * Base of every bridge call handler. init stores the call's method, callback id, host, raw
 * arguments and type. exec checks that the arguments are JSON and runs runWithArgs, and sendResult
 * turns an answer into a script that calls KNB._callback on the page. The activity, permission and
 * lifecycle hooks do nothing here and are left to subclasses.
 */
package com.sankuai.titans.protocol.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.sankuai.titans.protocol.webcompat.jshost.JsHost;

import org.json.JSONObject;

/**
 * One bridge call from a page: the container calls {@link #init} with the parts of the
 * {@code js://_?method=..&callbackId=..&args=..} message and then {@link #exec}; the handler
 * answers with {@link #sendResult}, which runs the page's callback.
 */
public abstract class AbsJsHandler {

    private String method;
    private String callbackId;
    private String args;
    private String jsbType;
    private JsHost jsHost;
    /**
     * Set only when a script is actually handed to the host and never reset; a send without host
     * or callback id leaves it false.
     */
    private boolean resultSent;

    /**
     * Must run before exec, since exec and sendResult read these fields; all are stored as given,
     * nulls included.
     */
    public void init(String method, String callbackId, JsHost jsHost, String args, String jsbType) {
        this.method = method;
        this.callbackId = callbackId;
        this.jsHost = jsHost;
        this.args = args;
        this.jsbType = jsbType;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getArgs() {
        return args;
    }

    public String getJsbType() {
        return jsbType;
    }

    public JsHost getJsHost() {
        return jsHost;
    }

    public String getSignature() {
        return null;
    }

    /**
     * Returns "1.0.0" unless a subclass overrides this method or getApiVersion2.
     */
    public String getApiVersion() {
        return getApiVersion2();
    }

    public String getApiVersion2() {
        return "1.0.0";
    }

    /**
     * Arguments that are present but not a JSON object, such as "[1]" or "abc", are answered with
     * 521 and runWithArgs never runs; absent or empty arguments pass.
     */
    public void exec() {
        if (!validateArgs(args)) {
            sendResult(new JsResult.Builder<Void>().setErrorCode(JsErrorCode.Error_521_Param_Miss_or_Invalid).build());
            return;
        }
        runWithArgs(args);
    }

    /**
     * Null or empty arguments count as valid with an empty object. For "{\"a\":1}", raw keeps the
     * string and json holds a=1. Anything JSONObject cannot parse yields an empty object with
     * valid false; non-string args are first turned into text with String.valueOf.
     */
    protected ParsedArgs parseArgs(Object args) {
        String raw = args == null ? null : String.valueOf(args);
        if (TextUtils.isEmpty(raw)) {
            return new ParsedArgs(raw, new JSONObject(), true);
        }
        try {
            return new ParsedArgs(raw, new JSONObject(raw), true);
        } catch (Exception e) {
            return new ParsedArgs(raw, new JSONObject(), false);
        }
    }

    protected boolean validateArgs(Object args) {
        return parseArgs(args).valid;
    }

    protected abstract void runWithArgs(Object args);

    public void handleJsArgs(Object args) {
    }

    public void handleJsonArgs(JSONObject args) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The page went to the background.
     */
    public void onPause() {
    }

    /**
     * The page is gone; the handler answers no more.
     */
    public void onDestroy() {
    }

    /**
     * A null result sends the literal null as the callback's second argument.
     */
    public void sendResult(JsResult result) {
        sendResult(result == null ? null : result.toJson());
    }

    protected void sendResult(String json) {
        // Without a host or callback id there is nowhere to answer, so the call returns quietly
        // and resultSent stays false.
        if (jsHost == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        resultSent = true;
        jsHost.loadJs(callbackScript(callbackId, json));
    }

    public boolean isResultSent() {
        return resultSent;
    }

    /**
     * quote escapes the id into a JS string literal, while json is inserted as is and must already
     * be valid JSON. With id 7 and json {"status":"success"} the script ends
     * KNB._callback("7",{"status":"success"}); the leading checks make it do nothing on pages
     * without KNB._callback.
     */
    public static String callbackScript(String callbackId, String json) {
        return "javascript:window.KNB&&KNB._callback&&KNB._callback(" + JSONObject.quote(callbackId) + ","
                + (json == null ? "null" : json) + ");";
    }
}
