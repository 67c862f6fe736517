/*
 * Writes the page's message to the app log and confirms with code 0; a null or empty message is
 * not logged and is answered with code 1.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.text.TextUtils;

import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;

public class LogFromH5Handler extends JsBaseHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        if (! TextUtils.isEmpty(data)) {
            Logger.log("banma_tag", "logFromH5, receive from js => " + data);
            callback.respond(buildResponse(0, "OK", null));
        } else {
            callback.respond(buildResponse(1, "data is empty", null));
        }
    }

    @Override
    public String getHandlerName() {
        return "logFromH5";
    }
}
