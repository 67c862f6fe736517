/*
 * Handles the H5 bridge action "takeVideoInAlbum". Each request is first logged and reported to
 * monitoring, and then its JSON is parsed. When both size limits are present, they are converted
 * from MB to bytes and passed to a VideoCapture, together with the timeout and the optional memo,
 * and capture starts. Missing size keys or unparseable JSON produce an error response with code 1.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.ui.media.VideoCapture;

public class TakeVideoInAlbumH5Handler<T extends Activity & ActivityResultRegistry> extends BaseH5JsHandler {
    private static final String logTag = "z";
    private T activity;

    public TakeVideoInAlbumH5Handler(T activity) {
        this.activity = activity;
    }

    @Override
    public String getActionName() {
        return "takeVideoInAlbum";
    }

    @Override
    public void handle(String jsonObjectString, JsBridge.ResponseCallback responseCallback) {
        Logger.logWithData(logTag, "takeVideoInAlbum，receive from js =>", jsonObjectString);
        long timestamp = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4006, (int) timestamp, "h5.takeVideoInAlbum", jsonObjectString, "");
        // The monitoring report above is sent even when there is no callback to answer.
        if (responseCallback == null) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(jsonObjectString).getAsJsonObject();
            // Both size keys must be present; if either is missing, js gets code 1 with a
            // parameter-error message and no capture starts.
            if (jsonObject.has("videoSize") && jsonObject.has("videoPicSize")) {
                // sizes are given in MB
                long videoSize = (long) ((jsonObject.get("videoSize").getAsFloat() * 1024.0f) * 1024.0f);
                // For example videoPicSize 0.5 gives 0.5 × 1024 × 1024 = 524288 bytes.
                long picSize = (long) ((jsonObject.get("videoPicSize").getAsFloat() * 1024.0f) * 1024.0f);
                int timeout = jsonObject.get("timeout").getAsInt();
                String memo = null;
                if (jsonObject.has("content")) {
                    memo = jsonObject.get("content").getAsString();
                }
                VideoCapture videoJsModule = new VideoCapture(this.activity, responseCallback, this.activity, videoSize, picSize, timeout, memo);
                videoJsModule.startCapture();
            } else {
                responseCallback.respond(createResponse(1, "请求参数错误", null));
            }
        } catch (JsonParseException e) {
            Logger.logError(logTag, "takeVideoInAlbum, error: ", e.getLocalizedMessage());
            responseCallback.respond(createResponse(1, "解析请求参数异常", null));
        }
    }
}
