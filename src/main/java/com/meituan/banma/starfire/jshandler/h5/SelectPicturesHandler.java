/*
 * Handles the "selectPictures" bridge call by starting a MediaPicker on the hosting activity,
 * which must be both a FragmentActivity and an ActivityResultRegistry. The request gives a picture
 * quota, an optional video quota and the imgSign flag. The picker receives responseCallback, so it
 * sends the selection result; this handler responds only when the request cannot be parsed.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.ui.media.MediaPicker;

public class SelectPicturesHandler<T extends FragmentActivity & ActivityResultRegistry> extends JsBaseHandler {
    private T activity;

    public SelectPicturesHandler(T activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        Logger.logObject("banma_tag", "selectPictures, receive from js => " + data);
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            // "max" is required. If it is missing, get() returns null and the resulting
            // NullPointerException is caught below as a parse error.
            int quota = jsonObject.get("max").getAsInt();
            // imgSign is false unless the key is present and true.
            boolean imgSign = jsonObject.has("imgSign") && jsonObject.get("imgSign").getAsBoolean();
            // The picker is built with a video quota only when "maxVideo" is present; otherwise
            // the constructor without it is used.
            if (jsonObject.has("maxVideo")) {
                int videoQuota = jsonObject.get("maxVideo").getAsInt();
                Logger.logObject("banma_tag", "call open album, request from js. maxVideo: " + videoQuota);
                new MediaPicker<T>(activity, responseCallback, quota, videoQuota, imgSign).startPick();
            } else {
                new MediaPicker<T>(activity, responseCallback, quota, imgSign).startPick();
            }
            // The event is reported only after the picker has started, so requests that fail to
            // parse are not reported.
            EventReporter.report(4000,
                    4003,
                    (int) (SntpClock.currentTimeMillis() / 1000), "h5.selectPictures", data, "");
        } catch (JsonParseException | NullPointerException e) {
            Logger.error("banma_tag", "selectPictures failed, request from js => ", data);
            responseCallback.respond(buildResponse(1, "解析请求参数错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "selectPictures";
    }
}
