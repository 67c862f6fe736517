/*
 * Uploads a local picture for the "uploadPictureInAlbum" message, adding the file size to each
 * reply and recording upload events. handle reads filePath from the JSON data, checks the file,
 * and calls NetClient.uploadPicV1_3. The upload callback answers through toJsonResult and then
 * records picUploadSuccess or picUploadError through notifySuccess or notifyError. Once the path
 * has been parsed, a monitor record of the raw request follows either branch.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UploadPicResponse;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPictureInAlbumHandler extends JsBaseHandler{
    @Override
    public void handle(String data, final ResponseCallback callback) {
        try {
            String filePath = new JsonParser().parse(data).getAsJsonObject().get("filePath").getAsString();
            final File file = new File(filePath);
            // File.length returns 0 for a missing file, so reading it before the existence check
            // gives 0 rather than failing.
            final long fileSize = file.length();//文件大小，监控所需
            if (!file.exists() || !FileUtils.isAppMediaFile(file)) {
                // The missing-file reply uses buildResponse, so it carries no fileSize, while the
                // error event records size 0.
                callback.respond(buildResponse(3000, "文件不存在", null));
                notifyError(3000, "文件不存在", null, 0);
            } else {
                ResultCallback<List<UploadPicResponse>> uploadCallback = new ResultCallback<List<UploadPicResponse>>() {
                    @Override
                    public void onSuccess(List<UploadPicResponse> uploadPicResponses) {
                        callback.respond(toJsonResult(0,"成功", uploadPicResponses, fileSize));
                        notifySuccess();
                    }

                    @Override
                    public void onFailure(NetError error) {
                        Logger.warn("banma_tag", "native upload pic error: " + error.getMessage());
                        // Unlike UploadPictureHandler, a timeout (errorType 8) answers code 2001;
                        // for example, a timed-out 204800-byte file replies with code 2001 and
                        // fileSize 204800.
                        if (error.errorType == 1) {
                            callback.respond(toJsonResult(error.code, error.getMessage(), null, fileSize));
                        } else if (error.errorType == 8) {
                            callback.respond(toJsonResult(2001, "上传超时", null, fileSize));
                        } else {
                            callback.respond(toJsonResult(2000, "上传失败", null, fileSize));
                        }
                        // The error event records errorType and detailMessage rather than the code
                        // and text sent to the page.
                        notifyError(error.errorType, error.detailMessage, null, fileSize);
                    }
                };
                NetClient.getInstance().uploadPicV1_3(new ResultSubscriber(uploadCallback), file);
            }
            // Runs for both the missing-file and upload branches but not after a parse error; the
            // upload finishes later, so this record only marks the request.
            EventReporter.reportMonitor(4000, 4002, (int) (SntpClock.currentTimeMillis() / 1000), "h5.uploadPictureInAlbum", data, "");
        } catch (JsonParseException e) {
            Logger.error("banma_tag", "call upload pic error, request from js: ", data);
            callback.respond(buildResponse(1, "解析请求错误", null));
        }
    }

    /**
     * Gson serializes the map into one JSON object with keys code, msg, data and fileSize; for
     * example, code 0, the response list and fileSize 1024 land under those keys.
     */
    public static String toJsonResult(int code, String msg, Object data, long fileSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        map.put("fileSize", fileSize);
        return new Gson().toJson(map);
    }

    private void notifySuccess() {
        Map<String, Object> map = new HashMap<>();
        // biz is fixed at 1 for both the success and error events.
        map.put("biz", 1);
        EventReporter.reportEvent("picUploadSuccess", (int) (SntpClock.currentTimeMillis() / 1000), map);
    }

    private void notifyError(int code, String msg, Object data, long fileSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("biz", 1);
        map.put("code", Integer.valueOf(code));
        map.put("msg", msg);
        map.put("data", data);
        map.put("fileSize", fileSize);
        EventReporter.reportEvent("picUploadError", (int) (SntpClock.currentTimeMillis() / 1000), map);
    }

    @Override
    public String getHandlerName() {
        return "uploadPictureInAlbum";
    }
}
