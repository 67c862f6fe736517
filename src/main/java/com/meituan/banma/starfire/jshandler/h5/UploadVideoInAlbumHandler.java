/*
 * Uploads a video and its cover picture from local paths an H5 page names, and answers the page
 * with JSON holding code, msg and data, plus the video's size in bytes once a request is sent. The
 * request is checked in steps, each failure with its own code: missing keys give 1, absent or
 * non-app-media files give 3000, and unparseable JSON gives 1. On success the returned file URLs
 * are URL-encoded before answering. Network errors are mapped to codes, and both outcomes are also
 * reported as events.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UploadResponse;
import com.meituan.banma.starfire.net.bean.UploadVideoResponse;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UploadVideoInAlbumHandler extends JsBaseHandler {
    @Override
    public void handle(String data, final ResponseCallback callback) {
        Logger.info("banma_tag", "uploadVideoInAlbum，" + "receive from js =>", data);
        // Reported on every call, before any check.
        EventReporter.report(4000, 4007, (int) (SntpClock.currentTimeMillis() / 1000), "h5.uploadVideoInAlbum", data, "");
        try {
            JsonObject requestJsonObject = new JsonParser().parse(data).getAsJsonObject();

            // Both keys must be present; their values are checked below.
            if (!requestJsonObject.has("videoPath")
                    || !requestJsonObject.has("videoPicPath")) {
                callback.respond(buildResponse(1, "请求参数错误", null));
                reportUploadError(1, "请求参数错误");
                return;
            }

            String remoteVideoPath = requestJsonObject.get("videoPath").getAsString();
            String remoteVideoPicPath = requestJsonObject.get("videoPicPath").getAsString();
            Logger.log("banma_tag", "uploadVideoInAlbum. videoPath: " + remoteVideoPath + " videoPicPath: " + remoteVideoPicPath);

            final File videoFile = new File(remoteVideoPath);
            final File videoPicFile = new File(remoteVideoPicPath);
            // An empty path, an absent file, or a file that FileUtils.isAppMediaFile rejects, for
            // either path, gives 3000.
            if (TextUtils.isEmpty(remoteVideoPath) || !videoFile.exists() || TextUtils.isEmpty(remoteVideoPicPath) || !videoPicFile.exists()
                    || !FileUtils.isAppMediaFile(videoFile) || !FileUtils.isAppMediaFile(videoPicFile)) {
                callback.respond(buildResponse(3000, "文件不存在", null));
                reportUploadError(3000, "文件不存在");
                return;
            }

            // Read once before the upload; only the video's size is sent, not the picture's.
            final long fileSize = videoFile.length();

            ResultCallback<UploadVideoResponse> resultCallback = new ResultCallback<UploadVideoResponse>() {
                @Override
                public void onSuccess(UploadVideoResponse netResp) {
                    Logger.log("banma_tag", "uploadVideoInAlbum.onResponse(). \n response: {\n" +
                            " videoPicResult: " + netResp.videoPicResult + "\n" +
                            "  videoResult: " + netResp.videoResult + "\n }");
                    sendEncodedResponse(netResp, callback, fileSize);

                    reportUploadSuccess();
                }

                @Override
                public void onFailure(NetError error) {
                    Logger.log("banma_tag", "uploadVideoInAlbum.onErrorResponse() error: " + error.getMessage());
                    // Error type 1 passes the server's code and message through; type 8 answers
                    // 2001, and any other type answers 2000.
                    if (error.errorType == 1) {
                        callback.respond(buildUploadResponse(error.errorCode, error.errorMsg, null, fileSize));
                    } else if (error.errorType == 8) {
                        callback.respond(buildUploadResponse(2001, "上传超时", null, fileSize));
                    } else {
                        callback.respond(buildUploadResponse(2000, "上传失败", null, fileSize));
                    }

                    // The event carries the error type as its code, not the server's error code.
                    reportUploadError(error.errorType, error.errorMsg);
                }
            };
            NetClient.getInstance().uploadVideoV1_3(new ResultSubscriber(resultCallback), videoFile, videoPicFile);
        } catch (JsonParseException e) {
            Logger.error("banma_tag", "uploadVideoInAlbum, error: ", e.getLocalizedMessage());
            // Unlike the other failures, a parse error is not reported as an upload event.
            callback.respond(buildResponse(1, "解析请求参数异常", null));
        }
    }

    /**
     * Copies both results into new objects so that only the URLs change; with UTF-8, "a b/c"
     * becomes "a+b%2Fc".
     */
    private void sendEncodedResponse(UploadVideoResponse netResp, ResponseCallback callback, long fileSize) {
        try {
            UploadVideoResponse encodedResponse = new UploadVideoResponse();
            UploadResponse videoPicResult = new UploadResponse();
            UploadResponse videoResult = new UploadResponse();

            videoResult.fileKey = netResp.videoResult.fileKey;
            videoResult.fileName = netResp.videoResult.fileName;
            videoResult.fileUrl = URLEncoder.encode(netResp.videoResult.fileUrl, "UTF-8");

            videoPicResult.fileKey = netResp.videoPicResult.fileKey;
            videoPicResult.fileName = netResp.videoPicResult.fileName;
            videoPicResult.fileUrl = URLEncoder.encode(netResp.videoPicResult.fileUrl, "UTF-8");

            encodedResponse.videoResult = videoResult;
            encodedResponse.videoPicResult = videoPicResult;

            Logger.log("banma_tag", "uploadVideoInAlbum.onResponse(). \n encoding response: {\n" +
                    " videoPicResult: " + encodedResponse.videoPicResult + "\n" +
                    "  videoResult: " + encodedResponse.videoResult + "\n }");

            callback.respond(buildUploadResponse(0, "成功", encodedResponse, fileSize));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.error("banma_tag", "uploadVideoInAlbum, encoding error: ", e.getLocalizedMessage());
            // This fallback answer has no fileSize.
            callback.respond(buildResponse(1, "解析请求参数URL编码异常", null));
        }
    }

    /**
     * Puts code, msg, data and fileSize into a map and serializes it with a fresh Gson.
     */
    private static String buildUploadResponse(int respCode, String respMsg, Object data, long fileSize) {
        HashMap<String, Object> response = new HashMap<>();
        response.put("code", respCode);
        response.put("msg", respMsg);
        response.put("data", data);
        response.put("fileSize", fileSize);
        return new Gson().toJson(response);
    }

    private void reportUploadSuccess() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("biz", 1);
        EventReporter.reportEvent("videoUploadSuccess", (int) (SntpClock.currentTimeMillis() / 1000), param);
    }

    private void reportUploadError(int code, String msg) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("biz", 1);
        param.put("code", code);
        param.put("msg", msg);
        EventReporter.reportEvent("videoUploadError", (int) (SntpClock.currentTimeMillis() / 1000), param);
    }

    @Override
    public String getHandlerName() {
        return "uploadVideoInAlbum";
    }
}
