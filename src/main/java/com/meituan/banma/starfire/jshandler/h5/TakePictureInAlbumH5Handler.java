/*
 * Handles the H5 bridge action "takePictureInAlbum". It parses the JSON request with Gson,
 * converts the size limit to bytes and decides whether a watermark applies. It then hands
 * everything to a CameraCaptureHandler, which gets the response callback and the activity in two
 * roles. After capture starts, a monitoring event is reported. If the JSON cannot be parsed or a
 * required field is missing, js gets an error response with code 1 instead.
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
import com.meituan.banma.starfire.ui.media.CameraCaptureHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

/**
 * The intersection bound lets one activity object be passed both as the Activity and as the
 * ActivityResultRegistry that CameraCaptureHandler needs.
 */
public class TakePictureInAlbumH5Handler<T extends Activity & ActivityResultRegistry> extends BaseH5JsHandler {
    private T activity;

    public TakePictureInAlbumH5Handler(T activity) {
        this.activity = activity;
    }

    @Override
    public String getActionName() {
        return "takePictureInAlbum";
    }

    @Override
    public void handle(String jsonObjectString, JsBridge.ResponseCallback responseCallback) {
        boolean wantWaterMask;
        Logger.logWithData("TakePictureInAlbumHandler", "receive from js =>", jsonObjectString);
        // Without a callback js cannot be answered, so the request is dropped before parsing and
        // no monitoring event is sent.
        if (responseCallback == null) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(jsonObjectString).getAsJsonObject();
            // size is given in MB
            long maxSize = (long) ((jsonObject.get("size").getAsFloat() * 1024.0f) * 1024.0f);
            // size and timeout are required: JsonObject.get returns null for an absent key, and
            // the resulting NullPointerException is caught below and answered with code 1.
            int timeout = jsonObject.get("timeout").getAsInt();
            String memo = null;
            if (jsonObject.has("content")) {
                memo = jsonObject.get("content").getAsString();
            }
            long timestamp = 0;
            String address = null;
            boolean imgSign = false;
            if (!jsonObject.has("waterMask") || !jsonObject.get("waterMask").getAsBoolean()) {
                wantWaterMask = false;
            } else {
                wantWaterMask = true;
            }
            // The watermark is used only when the stored config is positive and js asked for it;
            // otherwise timestamp and address stay 0 and null even if js sent them.
            boolean needShowWaterMask = PrefsStore.getWaterMaskConfig() > 0 && wantWaterMask;
            if (needShowWaterMask && jsonObject.has("timestamp")) {
                timestamp = jsonObject.get("timestamp").getAsLong();
            }
            if (needShowWaterMask && jsonObject.has("address")) {
                address = jsonObject.get("address").getAsString();
            }
            if (jsonObject.has("imgSign") && jsonObject.get("imgSign").getAsBoolean()) {
                imgSign = true;
            }
            CameraCaptureHandler photoJsModule = new CameraCaptureHandler(this.activity, responseCallback, this.activity, maxSize, timeout, memo, needShowWaterMask, timestamp, address, imgSign);
            photoJsModule.startCapture();
            // The report time is the SNTP clock in whole seconds, narrowed to int.
            long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
            MonitorUtil.reportEs(4000, 4001, (int) startTime, "h5.takePictureInAlbum", jsonObjectString, "");
        } catch (JsonParseException | NullPointerException e) {
            responseCallback.respond(createResponse(1, "解析js请求错误", null));
        }
    }
}
