/*
 * Deletes a video and its picture, both named by the page, after logging and reporting the
 * request. Both paths must be present, must exist and must pass FileUtils.isAppMediaFile before
 * anything is deleted. The reply is code 0 only when both deletions succeed, and code 1 otherwise.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;

public class RemoveVideoHandler extends JsBaseHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        Logger.info("banma_tag", "removeVideo, receive from js =>", data);
        EventReporter.report(4000, 4008, (int) (SntpClock.currentTimeMillis() / 1000), "h5.removeVideo", data, "");

        if (callback == null) {
            callback = ResponseCallback.EMPTY;
        }

        try{
            JsonObject requestJsonObject = new JsonParser().parse(data).getAsJsonObject();
            // If either key is missing, the block is skipped and the generic failure below
            // answers.
            if (requestJsonObject.has("videoPath") && requestJsonObject.has("videoPicPath")) {
                String videoPath = requestJsonObject.get("videoPath").getAsString();
                File videoFile = new File(videoPath);

                String videoPicPath = requestJsonObject.get("videoPicPath").getAsString();
                File videoPicFile = new File(videoPicPath);

                if(!videoFile.exists() || !videoPicFile.exists()
                        || !FileUtils.isAppMediaFile(videoFile) || !FileUtils.isAppMediaFile(videoPicFile)){
                    callback.respond(JsBaseHandler.buildResponse(1, "删除失败,文件不存在",null));
                    return;
                }
                // The && stops after a failed video deletion, so the picture is then kept. If the
                // video is deleted but the picture is not, the video stays deleted and the generic
                // failure answers.
                if (videoFile.delete() && videoPicFile.delete()) {
                    callback.respond(JsBaseHandler.buildResponse(0, "OK", null));
                    return;
                }
            }
            callback.respond(JsBaseHandler.buildResponse(1, "删除失败",null));
        }catch (JsonParseException e){
            Logger.error("banma_tag","removeVideo, error: ", e.getLocalizedMessage());
            callback.respond(buildResponse(1, "解析请求错误",null));
        }
    }

    @Override
    public String getHandlerName() {
        return "removeVideo";
    }
}
