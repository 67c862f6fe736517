/*
 * Handles the "playVideoInAlbum" bridge call by opening VideoPreviewActivity for the URL in the
 * request. It first checks that the held activity is alive, then reports the call, then parses the
 * payload. A missing "url" or malformed JSON gets an error response with code 1, and a successful
 * start sends no response.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.mediaselector.VideoPreviewActivity;
import com.meituan.banma.starfire.library.utils.DialogUtils;

/**
 * 调用本地应用播放视频文件
 */

public class PlayVideoInAlbumHandler extends JsBaseHandler {
    private Activity activity;

    public PlayVideoInAlbumHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        // A dead activity makes the call return at once, before the event is reported and without
        // any response.
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        EventReporter.report(4000,
                4009,
                (int) (SntpClock.currentTimeMillis() / 1000), "h5.playVideoInAlbum", data, "");
        try {
            JsonParser parser = new JsonParser();
            String videoUrl;
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            // has() is checked first because get() returns null for a missing key, and calling
            // getAsString on null would throw a NullPointerException, which the catch below does
            // not handle.
            if (jsonObject.has("url")) {
                videoUrl = jsonObject.get("url").getAsString();
            } else {
                responseCallback.respond(buildResponse(1, "请求参数错误", null));
                return;
            }
            VideoPreviewActivity.start(activity, videoUrl, 1);
        } catch (JsonParseException e) {
            Logger.error("banma_tag", "uploadVideoInAlbum, error: ", e.getLocalizedMessage());
            responseCallback.respond(buildResponse(1, "解析请求参数异常", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "playVideoInAlbum";
    }
}
