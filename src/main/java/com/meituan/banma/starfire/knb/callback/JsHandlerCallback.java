/*
 * Adapts JsCallback onto a BaseJsHandler. Results are wrapped in a KnbResult and sent back as JSON
 * through jsCallback. Errors go straight to the handler's error callback.
 */
package com.meituan.banma.starfire.knb.callback;

import android.util.Log;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.starfire.knb.bean.KnbResult;
import com.meituan.banma.starfire.utility.JsonUtils;

import javax.annotation.Nullable;

public class JsHandlerCallback implements JsCallback {

    private BaseJsHandler handler;

    public JsHandlerCallback(BaseJsHandler jsHandler) {
        // Rejecting null here lets both send methods use the handler without checks.
        if (jsHandler == null) {
            throw new IllegalArgumentException("jsHandler is null!");
        }
        handler = jsHandler;
    }

    @Override
    public void sendResult(@Nullable Object result) {
        try {
            KnbResult knbResult = new KnbResult();
            knbResult.data = result;
            handler.jsCallback(JsonUtils.toJson(knbResult));
        } catch (Exception e) {
            // Any failure while wrapping, serializing or delivering is turned into error -103 for
            // the page, and the stack trace is logged.
            sendError(-103, "Json解析异常");
            Logger.error("KnbCallback", Log.getStackTraceString(e));
        }
    }

    @Override
    public void sendError(int errorCode, String errorMsg) {
        handler.jsCallbackError(errorCode, errorMsg);
    }
}
