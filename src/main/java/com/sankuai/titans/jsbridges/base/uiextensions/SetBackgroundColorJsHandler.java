/*
 * Sets the page background colour from the "color" param through the UI manager. A null param or
 * empty colour gets the 521 parameter error. A missing UI manager gets the context error with "ui
 * manager is null". Both reply immediately. Otherwise the reply waits for ElementCallback, which
 * passes the host's own error code and message through unchanged on failure.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.jshost.JsHost;

public class SetBackgroundColorJsHandler extends BaseJsHandler {

    protected void setColor(SetBackgroundColorParam param) {
        if (param == null || TextUtils.isEmpty(param.color)) {
            this.sendResult(new JsResult.Builder<Void>().setErrorCode(JsErrorCode.Error_521_Param_Miss_or_Invalid).build());
            return;
        }
        JsHost jsHost = getJsHost();
        if (jsHost.getUiManager() == null) {
            this.sendResult(new JsResult.Builder<Void>().setError(JsErrorCode.Error_5_ContextError.getCode(), "ui manager is null").build());
            return;
        }
        jsHost.getUiManager().setBackgroundColor(param.color, new ElementCallback() {
            @Override
            public void onComplete() {
                sendResult(new JsResult.Builder<Void>().build());
            }

            @Override
            public void onError(int code, String msg) {
                sendResult(new JsResult.Builder<Void>().setError(code, msg).build());
            }
        });
    }

    @Override
    protected void onExecute(Object aVoid) {
        setColor((SetBackgroundColorParam) aVoid);
    }

    /**
     * Gson-bound request body; color is forwarded as the raw string, with no format check in this
     * handler.
     */
    public static class SetBackgroundColorParam {
        @Expose
        @SerializedName("color")
        public String color;
    }
}
