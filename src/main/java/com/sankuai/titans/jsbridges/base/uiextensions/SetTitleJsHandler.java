/*
 * Handles a bridge call that sets the page title. The base class reads the call's JSON arguments
 * into a SetTitleParam, and onExecute checks the title and the ui manager. It then asks the ui
 * manager to set the title and answers the page from the element callback. Each early exit sends a
 * 521 or -5 error before returning.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;

/**
 * Sets the page title from the "title" param.
 */
public class SetTitleJsHandler extends BaseJsHandler {

    @Override
    protected void onExecute(Object param) {
        // The cast holds because paramType finds SetTitleParam, the nested class whose name ends
        // in Param.
        SetTitleParam titleParam = (SetTitleParam) param;
        // An empty title string passes; only a missing or null title is refused, so {} or
        // {"title":null} answers 521.
        if (titleParam == null || titleParam.title == null) {
            sendResult(new JsResult.Builder<Void>().setErrorCode(JsErrorCode.Error_521_Param_Miss_or_Invalid).build());
            return;
        }
        if (getJsHost().getUiManager() == null) {
            sendResult(new JsResult.Builder<Void>().setError(JsErrorCode.Error_5_ContextError.getCode(), "ui manager is null").build());
            return;
        }
        // The answer is sent from the callback, so the page hears nothing until the ui manager
        // completes or fails.
        getJsHost().getUiManager().setTitle(titleParam.title, new ElementCallback() {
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

    public static class SetTitleParam {
        @Expose
        @SerializedName("title")
        public String title;
    }
}
