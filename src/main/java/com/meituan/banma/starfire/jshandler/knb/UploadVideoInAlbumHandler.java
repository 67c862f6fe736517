/*
 * Handles starfire.uploadVideoInAlbum: it checks that both the video file and its picture file
 * exist, sends both through NetClient.uploadVideoV1_3 in one call, and answers the page from the
 * ResultCallback once the upload ends. Unlike the image upload, a failure with errorType 8 reports
 * 2001 and any other failure reports 2000, so a page can tell the two apart by code alone.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.text.TextUtils;

import com.meituan.banma.starfire.knb.callback.JsHandlerCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UploadVideoResponse;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;

import org.json.JSONObject;

import java.io.File;

public class UploadVideoInAlbumHandler extends BaseCommonJsHandler {
    public static final String methodName = "starfire.uploadVideoInAlbum";
    public static final String signature = "St2kyuzY40nfj/oNurCkr24JF5ps7xSbpQd9iOKlPQ5k82wxXTMeJXV6SsaVgCQ0193HfzHi2E7Uj6hAFHHmNA==";
    private static final String TAG = "banma_tag";

    @Override
    public void execute() {
        // Declared final because the anonymous ResultCallback uses it after execute has returned.
        final JsHandlerCallback callback = new JsHandlerCallback(this);
        JSONObject params = getParamJSONObject();
        Logger.logWithData(TAG, "starfire.uploadVideoInAlbum. receive from js =>", params);
        long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4007, (int) startTime, "knb.starfire.uploadVideoInAlbum", String.valueOf(params), "");
        if (params == null) {
            callback.sendError(-101, "参数异常");
            return;
        }
        String videoPath = params.optString("videoPath");
        String videoPicPath = params.optString("videoPicPath");
        File videoFile = new File(videoPath);
        File videoPicFile = new File(videoPicPath);
        // A missing key becomes an empty path, so emptiness is tested along with exists(). If
        // either file is absent, the whole call fails with 3000 and nothing is uploaded.
        if (TextUtils.isEmpty(videoPath) || !videoFile.exists() || TextUtils.isEmpty(videoPicPath) || !videoPicFile.exists()) {
            callback.sendError(3000, "文件不存在");
            return;
        }
        NetClient.getInstance().uploadVideoV1_3(new ResultSubscriber(new ResultCallback<UploadVideoResponse>() {
            @Override
            public void onSuccess(UploadVideoResponse response) {
                // The single UploadVideoResponse goes to the page unchanged.
                callback.sendResult(response);
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log(TAG, "starfire.uploadVideoInAlbum error: " + error.getMessage());
                if (error.errorType == 8) {
                    callback.sendError(2001, "上传超时");
                } else {
                    callback.sendError(2000, "上传失败");
                }
            }
        }), videoFile, videoPicFile);
    }
}
