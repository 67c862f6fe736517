/*
 * Replaces the title bar element named by the "name" param with one built from the JSON "model"
 * param. Checks run in order (name, model, then the model's "type"), and the first missing one
 * fails with its own message. The model is then mapped onto ElementStyle with the shared Gson and
 * passed to the UI manager. The manager's callback later sends either an empty success or a "fail"
 * status with the host's message.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.utils.GsonHolder;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;

import org.json.JSONObject;

public class ReplaceTitleBarElementJsHandler extends BaseJsHandler {
    private void sendFailure(String msg) {
        sendResult(new JsResult.Builder<>().setStatus("fail").setMessage(msg).build());
    }

    private void sendSuccess() {
        sendResult(new JsResult.Builder<>().build());
    }

    protected void replaceElement(Void aVoid) {
        try {
            JSONObject obj = params;
            String name = obj.optString("name");
            if (TextUtils.isEmpty(name)) {
                sendFailure("no name");
                return;
            }
            String modelStr = obj.optString("model");
            if (TextUtils.isEmpty(modelStr)) {
                sendFailure("no model");
                return;
            }
            // Unlike adding an element, the model needs no "name" of its own here; the key comes
            // only from the top-level param.
            String modelType = new JSONObject(modelStr).optString("type");
            if (TextUtils.isEmpty(modelType)) {
                sendFailure("no type");
                return;
            }
            Gson gson = GsonHolder.getGson();
            ElementStyle element = gson.fromJson(modelStr, ElementStyle.class);
            getJsHost().getUiManager().replaceElement(name, element, new ElementCallback() {
                @Override
                public void onComplete() {
                    sendSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    sendFailure(s);
                }
            });
        } catch (Throwable t) {
            // Malformed model JSON, or any other exception thrown before the UI manager call
            // returns, is reported here as a failure carrying the exception's message.
            sendFailure(t.getMessage());
        }
    }

    @Override
    protected void onExecute(Object aVoid) {
        replaceElement((Void) aVoid);
    }
}
