/*
 * Ends a page's subscription to an action by removing it from the host's subscribed actions and
 * from the context's subscriber, then reports success.
 */
package com.sankuai.titans.jsbridges.base.Interactions;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;

/**
 * 取消订阅广播
 * params: action
 */
public class UnsubscribeJsHandler extends BaseJsHandler {


    protected void unsubscribe(Void v) {
        // Without params, neither removal happens and no result is sent.
        if (jsonParams == null) {
            return;
        }

        String action = jsonParams.optString("action");
        getJsHost().getSubscribedActions().remove(action);

        com.sankuai.titans.protocol.webcompat.jshost.JsHost jsHost = getJsHost();
        jsHost.getTitansContext().getSubscriber().unsubscribe(action, jsHost);
        sendResult(new JsResult.Builder().build());
    }

    @Override
    protected void handle(Object param) {
        unsubscribe((Void) param);
    }
}
