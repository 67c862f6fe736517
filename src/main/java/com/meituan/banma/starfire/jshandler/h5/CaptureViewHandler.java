/*
 * Opens a capture screen on request from the page: handle logs and reports the raw payload, parses
 * it as a JSON object and, when both "url" and "params" are present, starts CaptureWebViewActivity
 * with them and the stored Context. Nothing is sent back through the callback, and malformed JSON
 * is only logged.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.ui.activity.CaptureWebViewActivity;

/**
 * input ： url
 * input ： params 传入的参数
 */

public class CaptureViewHandler extends JsBaseHandler {

    private Context context;

    public CaptureViewHandler(Context context) {
        this.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void handle(String data, final ResponseCallback callback) {
        Logger.info("capture_tag", "captureView, receive from js =>", data);
        EventReporter.report(3000, 3005, (int) (SntpClock.currentTimeMillis() / 1000), "h5.captureView", data, "");

        try {
            JsonObject requestJsonObject = new JsonParser().parse(data).getAsJsonObject();
            // If either key is missing, the request ends silently and no activity is started.
            if (!requestJsonObject.has("url") || !requestJsonObject.has("params")) {
                return;
            }

            String url = requestJsonObject.get("url").getAsString();
            // params is read with getAsString, so the page must send it already serialized as a
            // string rather than as a nested JSON object.
            String params = requestJsonObject.get("params").getAsString();
            CaptureWebViewActivity.start(context, url, params);
        } catch (JsonParseException e) {
            Logger.error("capture_tag", "removeVideo, error: ", e.getLocalizedMessage());
        }
    }

    @Override
    public String getHandlerName() {
        return "captureView";
    }
}
