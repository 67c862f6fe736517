/*
 * Handles the starfire.takeVideoInAlbum call: it logs and reports the request, checks the
 * parameters and the host activity, then starts a VideoCapture limited by size, duration and
 * timeout. execute returns no result itself. The VideoCapture receives the JsHandlerCallback. The
 * activity result that the host later routes into onActivityResultCallOnce is forwarded to the
 * stored capture.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.content.Intent;

import com.meituan.banma.starfire.knb.callback.JsHandlerCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.ui.media.VideoCapture;

import org.json.JSONObject;

public class TakeVideoInAlbumHandler extends BaseCommonJsHandler {
    public static final String methodName = "starfire.takeVideoInAlbum";
    public static final String signature = "Q1/S3/lMkZceVMZlG/o+68DOxx2g8y0K3y4+RY71R4+qzt4OmtWPG0nxWydLkB5cZjw3HL4rt6Rw5r+OIjZVIQ==";
    private static final String TAG = "banma_tag";
    private VideoCapture videoCapture;

    @Override
    public void execute() {
        JsHandlerCallback callback = new JsHandlerCallback(this);
        JSONObject params = getParamJSONObject();
        Logger.logWithData(TAG, "starfire.takeVideoInAlbum. receive from js =>", params);
        // The report carries the request time as whole seconds cast to int.
        long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4006, (int) startTime, "knb.starfire.takeVideoInAlbum", String.valueOf(params), "");
        // videoSize is the only required key; without it the page gets -101 before the activity is
        // looked at.
        if (params == null || !params.has("videoSize")) {
            callback.sendError(-101, "参数异常");
            return;
        }
        Activity activity = jsHost().h();
        if (!DialogUtils.isContextAlive(activity)) {
            callback.sendError(-100, "页面加载异常，请重新打开");
            return;
        }
        // sizes are given in MB, the duration in seconds
        long maxFileSize = (long) (params.optDouble("videoSize") * 1024.0d * 1024.0d);
        // e.g. videoSize 2.5 becomes 2,621,440 bytes above, and the default duration of 15 becomes
        // 15000 ms here.
        long maxDuration = params.optLong("duration", 15) * 1000L;
        // The timeout defaults to 20000 and is passed on as given, with no unit conversion.
        int timeout = params.optInt("timeout", 20000);
        String memo = params.optString("content", null);
        videoCapture = new VideoCapture(activity, callback, maxDuration, maxFileSize, timeout, memo);
        videoCapture.startCapture();
    }

    @Override
    public void onActivityResultCallOnce(int requestCode, int resultCode, Intent data) {
        // A result that arrives before execute has built a capture is dropped.
        if (videoCapture != null) {
            videoCapture.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
