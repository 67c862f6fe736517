/*
 * Opens the camera screen for an H5 page from a JSON request, reading the size limit and the
 * watermark and signing flags, then reports the opening to EventReporter. The watermark applies
 * only when the stored config enables it and the page asks for it, and its timestamp and address
 * are read only in that case.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.afollestad.materialcamera.MaterialCamera;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ToastUtils;

public class OpenCameraViewHandler extends JsBaseHandler {
    private Activity activity;

    public OpenCameraViewHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        try {
            JsonParser parser = new JsonParser();
            long sizeLimit;
            long timestamp = 0;
            String address = null;
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            // Size is in megabytes: 1.5 gives 1572864 bytes, and an absent size gives 0.
            sizeLimit = (long) ((jsonObject.has("size") ? jsonObject.get("size").getAsFloat() : 0) * 1024 * 1024);
            boolean waterMask = jsonObject.has("waterMask") && jsonObject.get("waterMask").getAsBoolean();
            boolean needMarker = PrefsStore.getWaterMaskConfig() > 0 && waterMask;
            // Without a marker, the timestamp stays 0 and the address stays null.
            if (needMarker && jsonObject.has("timestamp")) {
                timestamp = jsonObject.get("timestamp").getAsLong();
            }
            if (needMarker && jsonObject.has("address")) {
                address = jsonObject.get("address").getAsString();
            }
            boolean imgSign = jsonObject.has("imgSign") && jsonObject.get("imgSign").getAsBoolean();
            try {
                // Any Throwable while building or opening the camera is shown as a
                // camera-permission toast, and the report below is skipped.
                new MaterialCamera(activity).c(true).b(true).e(true).c(sizeLimit)
                        .a(true).b(48000).a(2400000).c(30).d(R.string.mcam_use)
                        .f(true).h(needMarker).d(timestamp).b(address).i(imgSign)
                        .g(false).a().c();
                EventReporter.report(4000,
                        4004,
                        (int) (SntpClock.currentTimeMillis() / 1000),
                        "h5.openCameraView", data, "");
            } catch (Throwable e){
                ToastUtils.show("无拍照权限,请开启相机权限", false);
            }
        } catch (JsonParseException e) {
            // Malformed JSON is only logged.
            Logger.log("banma_tag", "open camera view error from js :" + data);
        }
    }

    @Override
    public String getHandlerName() {
        return "openCameraView";
    }
}
