/*
 * Handles the KNB method starfire.takePictureInAlbum. execute reports the params and checks them
 * and the host activity. It then converts size and timeout with defaults, resolves the watermark
 * values and starts a CameraCaptureHandler that answers js through a JsHandlerCallback. The
 * capture handler is kept in a field so that the first activity result, passed on by the base
 * class, reaches its handleActivityResult. Missing params give error -101 and a dead activity
 * gives -100, both before anything is captured.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.content.Intent;

import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.starfire.knb.callback.JsHandlerCallback;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.media.CameraCaptureHandler;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONObject;

public class TakePictureInAlbumHandler extends BaseCommonJsHandler {
    public static final String methodName = "starfire.takePictureInAlbum";
    public static final String signature = "min9qEsCD1J9juEylfokTtUaAVG5dy6ga2KJSPAV7bFxlYPYx8qDl4mnF0gK4uNASn7mOxF9ln8n45vLjdpXpw==";
    private static final String TAG = "banma_tag";
    private CameraCaptureHandler jsBridgeImagePicker;

    private void monitorReport(JSONObject jsonObject) {
        String param = "";
        try {
            if (jsonObject != null) {
                param = GsonHelper.toJson4(jsonObject);
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, "星火相机拍照监控上报错误：" + e.getMessage());
        }
        long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4014, (int) startTime, "knb.starfire.takePictureInAlbum", param, "");
    }

    @Override
    public void execute() {
        JsHandlerCallback callback = new JsHandlerCallback(this);
        JSONObject jsonObject = getParamJSONObject();
        Logger.logWithData(TAG, "starfire.takePictureInAlbum. receive from js =>", jsonObject);
        monitorReport(jsonObject);
        if (jsonObject == null) {
            callback.sendError(-101, "参数异常");
            return;
        }
        Activity activity = jsHost().h();
        if (!DialogUtils.isContextAlive(activity)) {
            callback.sendError(-100, "页面加载异常，请重新打开");
            return;
        }
        // size is given in MB
        long maxSize = (long) ((jsonObject.optDouble("size", 1.5d) * 1024.0d) * 1024.0d);
        // Timeout defaults to 20000 when js omits it, and memo is never null here because
        // optString supplies a default.
        int timeout = jsonObject.optInt("timeout", 20000);
        String memo = jsonObject.optString("content");
        boolean waterMask = jsonObject.optBoolean("waterMask");
        // Timestamp and address are read only when the stored config is positive and js asked for
        // a watermark; otherwise they are 0 and empty.
        boolean needShowWaterMask = PrefsStore.getWaterMaskConfig() > 0 && waterMask;
        long timestamp = needShowWaterMask ? jsonObject.optLong("timestamp") : 0L;
        String address = needShowWaterMask ? jsonObject.optString("address") : "";
        boolean imgSign = jsonObject.optBoolean("imgSign");
        this.jsBridgeImagePicker = new CameraCaptureHandler(activity, callback, maxSize, timeout, memo, needShowWaterMask, timestamp, address, imgSign);
        this.jsBridgeImagePicker.startCapture();
    }

    @Override
    public void onActivityResultCallOnce(int requestCode, int resultCode, Intent data) {
        // Passes the result to the capture handler created by execute.
        this.jsBridgeImagePicker.handleActivityResult(requestCode, resultCode, data);
    }
}
