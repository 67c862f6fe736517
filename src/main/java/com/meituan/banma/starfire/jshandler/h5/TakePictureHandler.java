/*
 * Handles the "takePicture" bridge call by reading capture options from the JSON payload and
 * starting a CameraCaptureHandler on the hosting activity. That activity is also passed as the
 * capture handler's ActivityResultRegistry. The capture handler receives responseCallback and
 * sends the result itself, so this handler responds only when the request cannot be parsed.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.ActivityResultRegistry;
import com.meituan.banma.starfire.ui.media.CameraCaptureHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

public class TakePictureHandler<T extends Activity & ActivityResultRegistry> extends JsBaseHandler {
    private T activity;

    public TakePictureHandler(T activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        Logger.info("banma_tag", "receive from js =>", data);
        // Without a callback no result could be delivered, including a parse error, so the request
        // is dropped.
        if (responseCallback == null) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            // "size" is given in megabytes and converted to bytes; for example, 1.5 gives 1.5 ×
            // 1024 × 1024 = 1572864. A missing "size" or "timeout" throws a NullPointerException,
            // which is caught below.
            long sizeLimit = (long) (jsonObject.get("size").getAsFloat() * 1024 * 1024);
            int timeout = jsonObject.get("timeout").getAsInt();
            String fileName = jsonObject.has("content") ? jsonObject.get("content").getAsString() : null;
            boolean waterMask = jsonObject.has("waterMask") && jsonObject.get("waterMask").getAsBoolean();
            // A watermark is used only when the stored config value is positive and the page asks
            // for one. Otherwise timestamp and address are not read and stay 0 and null.
            boolean needMarker = PrefsStore.getWaterMaskConfig() > 0 && waterMask;
            long timestamp = needMarker && jsonObject.has("timestamp") ? jsonObject.get("timestamp").getAsLong() : 0;
            String address = needMarker && jsonObject.has("address") ? jsonObject.get("address").getAsString() : null;
            boolean imgSign = jsonObject.has("imgSign") && jsonObject.get("imgSign").getAsBoolean();

            new CameraCaptureHandler(activity , responseCallback, (ActivityResultRegistry) activity, sizeLimit, timeout, fileName,
                    needMarker, timestamp, address, imgSign)
                    .startCapture();
        } catch (JsonParseException | NullPointerException e) {
            responseCallback.respond(buildResponse(1, "解析js请求错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "takePicture";
    }
}
