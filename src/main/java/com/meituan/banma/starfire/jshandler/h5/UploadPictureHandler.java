/*
 * Uploads one local picture named by the request's filePath and answers the page with the result.
 * The path is read from the JSON data, and the file must exist and pass FileUtils.isAppMediaFile.
 * NetClient.uploadPic then runs with a callback that turns success or failure into a buildResponse
 * reply.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UploadPicResponse;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;
import java.util.List;

@Deprecated
public class UploadPictureHandler extends JsBaseHandler {
    @Override
    public void handle(String data, final ResponseCallback callback) {
        try {
            String filePath = new JsonParser().parse(data).getAsJsonObject().get("filePath").getAsString();
            final File file = new File(filePath);
            // A missing file or one rejected by isAppMediaFile gets code 3000 without any upload.
            if (!file.exists() || !FileUtils.isAppMediaFile(file)) {
                callback.respond(buildResponse(3000, "文件不存在", null));
            } else {
                ResultCallback<List<UploadPicResponse>> uploadCallback = new ResultCallback<List<UploadPicResponse>>() {
                    @Override
                    public void onSuccess(List<UploadPicResponse> uploadPicResponses) {
                        callback.respond(buildResponse(0, "成功", uploadPicResponses));
                    }

                    @Override
                    public void onFailure(NetError error) {
                        Logger.warn("banma_tag", "native upload pic error: " + error.getMessage());
                        // errorType 1 passes the server's code and message through; errorType 8
                        // becomes code 2000 with the timeout message; anything else becomes code
                        // 2000 with the generic failure message.
                        if (error.errorType == 1) {
                            callback.respond(buildResponse(error.code, error.getMessage(), null));
                        } else if (error.errorType == 8) {
                            callback.respond(buildResponse(2000, "上传超时", null));
                        } else {
                            callback.respond(buildResponse(2000, "上传失败", null));
                        }
                    }
                };
                NetClient.getInstance().uploadPic(new ResultSubscriber(uploadCallback), file);
            }
        } catch (JsonParseException e) {
            Logger.error("banma_tag", "call upload pic error, request from js: ", data);
            callback.respond(buildResponse(1, "解析请求错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "uploadPicture";
    }
}
