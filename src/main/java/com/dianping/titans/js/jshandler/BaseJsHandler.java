/*
 * Base of every KNB handler: the container calls init with the host and the call, sets the
 * JsCallback, then calls doExec, which refuses unsupported APIs and otherwise runs exec. Each
 * answer path funnels into jsCallback(JSONObject), which stamps a status and passes the JSON text
 * on.
 */
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.KnbJsHost;

import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A KNB bridge handler: {@link #exec} reads {@link #jsBean()} and answers through the
 * {@code jsCallback*} methods, which hand the JSON answer to the container's {@link JsCallback}.
 */
public abstract class BaseJsHandler implements JsHandler {

    protected JsBean mJsBean;
    private KnbJsHost mJsHost;
    private JsCallback mJsCallback;

    /**
     * Must precede doExec; handlers read their call through jsBean() and their page through
     * jsHost().
     */
    public void init(KnbJsHost jsHost, JsBean jsBean) {
        this.mJsHost = jsHost;
        this.mJsBean = jsBean;
    }

    public JsBean jsBean() {
        return mJsBean;
    }

    public KnbJsHost jsHost() {
        return mJsHost;
    }

    @Override
    public void setJsCallback(JsCallback callback) {
        this.mJsCallback = callback;
    }

    public abstract void exec();

    @Override
    public void doExec() {
        // An unsupported API answers with errorCode -1, and exec never runs.
        if (!isApiSupported()) {
            jsCallbackError(-1, "api not supported");
            return;
        }
        exec();
    }

    /**
     * 1: the handler does its work off the calling thread.
     */
    public int jsHandlerType() {
        // The default is 0; a subclass returns 1 to have its work done off the calling thread.
        return 0;
    }

    protected String getApiVersion() {
        // Reported to the bridge through DelegateHandlerFactory.getApiVersion.
        return "1.0.0";
    }

    public String getSignature() {
        return null;
    }

    public boolean isApiSupported() {
        return true;
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallback(JSONObject result) {
        JSONObject json = result == null ? new JSONObject() : result;
        try {
            // The status is added only when absent, so an error answer keeps "fail"; the passed
            // object itself is changed.
            if (!json.has("status")) {
                json.put("status", "success");
            }
        } catch (JSONException e) {
        }
        // The container receives JSON text; with no callback set, the answer is dropped.
        if (mJsCallback != null) {
            mJsCallback.handleJsArgs(json.toString());
        }
    }

    /**
     * An answer the handler wrote as JSON text: it reaches the page like {@link #jsCallback(JSONObject)},
     * with a status of "success" where it names none.
     */
    public void jsCallback(String json) {
        try {
            jsCallback(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            jsCallbackError(-1, "answer is not a JSON object");
        }
    }

    public void jsCallbackError(int errorCode, String errorMsg) {
        // For example, (548, "x") sends {"status":"fail","errorCode":548,"errorMsg":"x"}; a null
        // message leaves errorMsg out.
        JSONObject json = new JSONObject();
        try {
            json.put("status", "fail");
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
        } catch (JSONException e) {
        }
        jsCallback(json);
    }

    public void jsCallbackError(KNBJsErrorInfo error) {
        jsCallbackError(error.code, error.msg);
    }

    public void jsCallbackErrorMsg(String errorMsg) {
        jsCallbackError(-1, errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
