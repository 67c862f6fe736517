/*
 * Handles starfire.uploadImage: after logging and reporting the request it checks that filePath
 * names an existing file, uploads it through NetClient and answers the page later from the
 * ResultCallback. On success the page gets the list of UploadPicResponse objects unchanged. Every
 * failure uses code 2000, and only the message differs: errorType 8 gets the timeout text and any
 * other error the general failure text.
 */
package com.meituan.banma.starfire.jshandler.knb;

import com.meituan.banma.starfire.knb.callback.JsHandlerCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UploadPicResponse;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class UploadImageHandler extends BaseCommonJsHandler {
    public static final String methodName = "starfire.uploadImage";
    public static final String signature = "WZERQj33Va+yHQUd7U2rpEpYnAr4eaG7i2AnlaCwKo74mPHU9UoRTdYS9q4KmbEf01pwhxoYQ3TrIPQtMLVfOg==";
    private static final String TAG = "banma_tag";

    @Override
    public void execute() {
        // Declared final because the anonymous ResultCallback captures it and uses it after
        // execute has returned.
        final JsHandlerCallback callback = new JsHandlerCallback(this);
        JSONObject params = getParamJSONObject();
        Logger.logWithData(TAG, "starfire.uploadImage. receive from js =>", params);
        long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
        MonitorUtil.reportEs(4000, 4017, (int) startTime, "knb.starfire.uploadImage", String.valueOf(params), "");
        if (params == null) {
            callback.sendError(-101, "参数异常");
            return;
        }
        // A missing filePath becomes an empty string, and new File("") does not exist, so the page
        // gets 3000 rather than -101.
        File file = new File(params.optString("filePath"));
        if (!file.exists()) {
            callback.sendError(3000, "文件不存在");
            return;
        }
        // The upload runs asynchronously; execute returns at once, and the page hears back only
        // through onSuccess or onFailure.
        NetClient.getInstance().uploadPic(new ResultSubscriber(new ResultCallback<List<UploadPicResponse>>() {
            @Override
            public void onSuccess(List<UploadPicResponse> responses) {
                callback.sendResult(responses);
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log(TAG, "starfire.uploadImage error: " + error.getMessage());
                if (error.errorType == 8) {
                    callback.sendError(2000, "上传超时");
                } else {
                    callback.sendError(2000, "上传失败");
                }
            }
        }), file);
    }
}
