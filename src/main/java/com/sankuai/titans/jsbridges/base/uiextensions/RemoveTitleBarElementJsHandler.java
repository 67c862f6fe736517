/*
 * Removes the title bar element named by the "name" param through the UI manager. An empty or
 * missing name fails at once with "no name". Otherwise the result is sent later from
 * ElementCallback: an empty success on completion, or on error a "fail" status carrying the host's
 * message with its code dropped. Thrown exceptions are reported the same failure way.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import android.text.TextUtils;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;

public class RemoveTitleBarElementJsHandler extends BaseJsHandler {
    private void sendFailure(String msg) {
        sendResult(new JsResult.Builder<>().setStatus("fail").setMessage(msg).build());
    }

    protected void removeElement(Void aVoid) {
        try {
            String name = params.optString("name");
            if (TextUtils.isEmpty(name)) {
                sendFailure("no name");
                return;
            }
            getJsHost().getUiManager().removeElement(name, new ElementCallback() {
                @Override
                public void onComplete() {
                    sendResult(new JsResult.Builder<Void>().build());
                }

                @Override
                public void onError(int i, String s) {
                    sendFailure(s);
                }
            });
        } catch (Throwable t) {
            sendFailure(t.getMessage());
        }
    }

    @Override
    protected void onExecute(Object aVoid) {
        removeElement((Void) aVoid);
    }
}
