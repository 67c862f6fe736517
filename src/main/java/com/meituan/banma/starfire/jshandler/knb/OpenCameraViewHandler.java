/*
 * Handles the KNB method starfire.openCameraView. It reports the params to monitoring first. If
 * the params exist and the host activity is alive, it converts the size limit, works out the
 * watermark values and launches a MaterialCamera built from them. On missing params or a dead
 * activity it simply returns and sends no js callback. Any Throwable while building or starting
 * the camera is shown to the user as a camera-permission toast.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;

import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONObject;

public class OpenCameraViewHandler extends BaseCommonJsHandler {
    public static final String methodName = "starfire.openCameraView";
    public static final String signature = "G9zduNyauypDKw4/x766imcC9M0wMMkrQi9tUkRW3K8dO60hG0MQZ76d+jBAt+HI2XD977z/YHbX9rGnr+04IQ==";
    private static final String TAG = "banma_tag";

    /**
     * The report is sent even when params are null, with an empty param string; only serialisation
     * errors are caught.
     */
    private void monitorReport(JSONObject jsonObject) {
        String param = "";
        try {
            if (jsonObject != null) {
                param = GsonHelper.toJson4(jsonObject);
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, "星火快捷拍照 监控上报错误：" + e.getMessage());
        }
        long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4010, (int) startTime, "knb.starfire.openCameraView", param, "");
    }

    @Override
    void execute() {
        JSONObject jsonObject = getParamJSONObject();
        Logger.logWithData(TAG, "starfire.openCameraView. receive from js =>", jsonObject);
        monitorReport(jsonObject);
        if (jsonObject == null) {
            return;
        }
        Activity activity = jsHost().h();
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        // size is given in MB
        long maxSize = (long) ((jsonObject.optDouble("size", 1.5d) * 1024.0d) * 1024.0d);
        boolean waterMask = jsonObject.optBoolean("waterMask");
        // The watermark needs both a positive stored config and the js flag; otherwise timestamp
        // is 0 and address is empty.
        boolean needShowWaterMask = PrefsStore.getWaterMaskConfig() > 0 && waterMask;
        long timestamp = needShowWaterMask ? jsonObject.optLong("timestamp") : 0L;
        String address = needShowWaterMask ? jsonObject.optString("address") : "";
        boolean imgSign = jsonObject.optBoolean("imgSign");
        try {
            // The builder chain receives maxSize, needShowWaterMask, timestamp, address and
            // imgSign along with fixed values. Catching Throwable keeps any failure from reaching
            // the base-class wrapper, so the user sees a toast instead of js getting -100.
            new com.afollestad.materialcamera.MaterialCamera(activity).c(true).b(true).e(true).c(maxSize).a(true).b(48000).a(2400000).c(30).d(R.string.mcam_use).f(true).h(needShowWaterMask).d(timestamp).b(address).i(imgSign).g(false).a().c();
        } catch (Throwable th) {
            ToastUtil.showToast("无拍照权限,请开启相机权限", false);
        }
    }
}
