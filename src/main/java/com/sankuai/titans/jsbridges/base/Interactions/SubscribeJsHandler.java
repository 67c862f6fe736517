/*
 * Registers this handler and its host with the context's subscriber under the page's action, then
 * reports success. Without params it returns and sends nothing.
 */
package com.sankuai.titans.jsbridges.base.Interactions;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;

/**
 * subscribe:订阅广播
 * params: action
 */
public class SubscribeJsHandler extends BaseJsHandler {

    protected void subscribe(Void v) {
        if (jsonParams == null) {
            return;
        }
        String action = jsonParams.optString("action");
        com.sankuai.titans.protocol.webcompat.jshost.JsHost jsHost = getJsHost();
        // The subscriber call returns nothing here, so success follows it unconditionally.
        jsHost.getTitansContext().getSubscriber().subscribe(action, jsHost, SubscribeJsHandler.this);
        sendResult(new JsResult.Builder().build());
    }

    @Override
    protected void handle(Object param) {
        subscribe((Void) param);
    }
}
