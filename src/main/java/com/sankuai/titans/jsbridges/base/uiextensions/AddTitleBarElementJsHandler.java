/*
 * Adds a title bar element described by a JSON "model" string in the call params. The model must
 * carry a non-empty "name" and "type". It is then deserialized with the shared Gson into an
 * ElementStyle and handed to the UI manager under a key. The outcome arrives later through
 * ElementCallback: completion sends an empty success result, and an error sends a "fail" status
 * with the host's message.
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

public class AddTitleBarElementJsHandler extends BaseJsHandler {
    private void sendFailure(String msg) {
        sendResult(new JsResult.Builder<>().setStatus("fail").setMessage(msg).build());
    }

    protected void addElement(Void aVoid) {
        try {
            // Any exception from reading params or parsing the model, including malformed JSON,
            // lands in the catch below. It is reported as a failure carrying the exception's
            // message.
            JSONObject obj = params;
            String modelStr = obj.optString("model");
            if (TextUtils.isEmpty(modelStr)) {
                sendFailure("no model");
                return;
            }
            JSONObject modelJson = new JSONObject(modelStr);
            String name = modelJson.optString("name", "");
            if (TextUtils.isEmpty(name)) {
                sendFailure("no name");
                return;
            }
            String type = modelJson.optString("type");
            if (TextUtils.isEmpty(type)) {
                sendFailure("no type");
                return;
            }
            // The element is keyed by the top-level "name" param, or by the name inside the model
            // when that param is absent or empty.
            String key = obj.optString("name", "");
            if (TextUtils.isEmpty(key)) {
                key = name;
            }
            Gson gson = GsonHolder.getGson();
            // The whole model string, not only its name and type, is mapped onto ElementStyle.
            ElementStyle element = gson.fromJson(modelStr, ElementStyle.class);
            getJsHost().getUiManager().addElement(key, element, new ElementCallback() {
                @Override
                public void onComplete() {
                    sendResult(new JsResult.Builder<Void>().build());
                }

                @Override
                public void onError(int i, String s) {
                    sendFailure(s);
                }
            });
        } catch (Throwable e) {
            sendFailure(e.getMessage());
        }
    }

    @Override
    protected void onExecute(Object aVoid) {
        addElement((Void) aVoid);
    }
}
