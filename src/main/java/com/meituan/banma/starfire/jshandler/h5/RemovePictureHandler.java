/*
 * Deletes one app media file named by the page's "fileName" field, answering code 0 on success or
 * code 1 with a reason otherwise.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.FileUtils;

import java.io.File;

public class RemovePictureHandler extends JsBaseHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        // Swapping in ResponseCallback.EMPTY lets every later branch respond without a null check.
        if (callback == null) {
            callback = ResponseCallback.EMPTY;
        }
        try{
            JsonObject requestJsonObject = new JsonParser().parse(data).getAsJsonObject();
            String fileName = requestJsonObject.get("fileName").getAsString();
            File file = new File(fileName);
            // A file that exists but fails FileUtils.isAppMediaFile gets the same not-found answer
            // as a missing file.
            if(!file.exists() || !FileUtils.isAppMediaFile(file)){
                callback.respond(JsBaseHandler.buildResponse(1,"删除失败,文件不存在",null));
                return;
            }
            if (file.delete()) {
                callback.respond(JsBaseHandler.buildResponse(0, "OK", null));
            } else {
                callback.respond(JsBaseHandler.buildResponse(1,"删除失败",null));
            }
        }catch (JsonParseException | NullPointerException e){
            Logger.error("banma_tag","removePicture fail, request from js => ", data);
            callback.respond(buildResponse(1, "解析请求错误", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "removePicture";
    }
}
