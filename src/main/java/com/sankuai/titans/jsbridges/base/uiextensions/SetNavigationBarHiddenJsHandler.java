/*
 * Shows or hides the navigation bar from an integer "flag" param: 1 hides it and 0 shows it. Any
 * other value, or a null param, is rejected with the 521 error and "UNIMPLEMENTED PARAMETERS".
 * That includes the default -1 left when no flag is supplied. The result is sent from
 * ElementCallback. On failure the host's message is kept, but it is reported under the
 * context-error code rather than the host's code.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;

public class SetNavigationBarHiddenJsHandler extends BaseJsHandler {

    protected void setHidden(SetNavigationBarHiddenParam param) {
        if (param == null || (param.flag != 1 && param.flag != 0)) {
            this.sendResult(new JsResult.Builder<Void>().setError(JsErrorCode.Error_521_Param_Miss_or_Invalid.getCode(), "UNIMPLEMENTED PARAMETERS").build());
            return;
        }
        getJsHost().getUiManager().setNavigationBarVisible(param.flag == 1 ? false : true, new ElementCallback() {
            @Override
            public void onComplete() {
                sendResult(new JsResult.Builder<Void>().build());
            }

            @Override
            public void onError(int code, String msg) {
                sendResult(new JsResult.Builder<Void>().setError(JsErrorCode.Error_5_ContextError.getCode(), msg).build());
            }
        });
    }

    @Override
    protected void onExecute(Object aVoid) {
        setHidden((SetNavigationBarHiddenParam) aVoid);
    }

    public static class SetNavigationBarHiddenParam {

        @Expose
        @SerializedName("flag")
        public int flag = -1;
    }

}
