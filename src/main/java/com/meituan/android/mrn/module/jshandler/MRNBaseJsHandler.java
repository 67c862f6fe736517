/*
 * Base for handlers that JS calls into: subclasses get the host's Activity and View (null when no
 * host is attached), read the "params" object from the call's argument JSON, and report a
 * Throwable as an error callback carrying its message.
 */
package com.meituan.android.mrn.module.jshandler;

import android.app.Activity;
import android.view.View;

import com.dianping.titans.js.KnbJsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

/**
 * 作为MRN的js调用native方法的入口
 */
public abstract class MRNBaseJsHandler extends BaseJsHandler {

    protected static final String DATA = "data";

    protected Activity getCurrentActivity() {
        KnbJsHost host = jsHost();
        return host == null ? null : host.h();
    }

    protected JSONObject getParamJSONObject() {
        // optJSONObject gives null when "params" is missing or is not an object, so callers must
        // check for null.
        return mJsBean.argsJson.optJSONObject("params");
    }

    public View getView() {
        KnbJsHost host = jsHost();
        return host == null ? null : host.v();
    }

    protected void jsCallbackError(int resultCode, Throwable t) {
        jsCallbackError(resultCode, t != null ? t.getMessage() : null);
    }

    protected void jsCallbackError(Throwable t) {
        jsCallbackErrorMsg(t != null ? t.getMessage() : null);
    }
}
