/*
 * Handles the "openWebView" bridge call by opening a URL in one of four screens, chosen by the
 * request's "type": normal, knb, knb_landscape or common. A missing or empty url, or a missing
 * type, gets a response with code 0. Malformed JSON gets a response with code 1.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.activity.CommonActivity;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;
import com.meituan.banma.starfire.ui.activity.LandscapeKnbActivity;
import com.meituan.banma.starfire.ui.activity.NotifyMsgActivity;

public class OpenWebViewHandler extends JsBaseHandler {
    private Context context;

    public OpenWebViewHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            // A missing "url" key becomes null, which TextUtils.isEmpty treats the same as an
            // empty string.
            String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : null;
            if (!TextUtils.isEmpty(url) && jsonObject.has("type")) {
                String type = jsonObject.get("type").getAsString();
                // TextUtils.equals compares by content and accepts null. A type that matches none
                // of the four names opens nothing and sends no response.
                if (TextUtils.equals("normal", type)) {
                    NotifyMsgActivity.start(context, url);
                } else if (TextUtils.equals("knb", type)) {
                    KNBWebViewActivity.start(context, url);
                } else if (TextUtils.equals("knb_landscape", type)) {
                    LandscapeKnbActivity.start(context, url);
                } else if (TextUtils.equals("common", type)) {
                    CommonActivity.launch(context, url);
                }
            } else {
                responseCallback.respond(buildResponse(0, "参数异常", null));
            }
        } catch (JsonParseException e) {
            // Only JSON parse failures reach this branch, and they are logged together with the
            // raw payload.
            Logger.log("banma_tag", "open webView error from js :" + data);
            responseCallback.respond(buildResponse(1, "链接错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "openWebView";
    }
}
