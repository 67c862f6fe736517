/*
 * Answers the page with AppInfo's JSON string unchanged, not wrapped in the code/msg/data shape
 * built by buildResponse, and logs it with the callback id.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;

/**
 * 获取应用配置信息
 */
public class GetAppInfoHandler extends JsBaseHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        String responseJson = AppInfo.getInfoJson();
        Logger.log("banma_tag", String.format("callback %s with data: %s", callback.getCallbackId(), responseJson));
        callback.respond(responseJson);
    }

    @Override
    public String getHandlerName() {
        return "getAppInfo";
    }
}
