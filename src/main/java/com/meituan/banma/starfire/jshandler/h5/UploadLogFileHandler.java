/*
 * Starts a log upload through LogUploader for the "uploadLogFile" message and answers at once with
 * code 0, without waiting for the upload to finish.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.log.LogUploader;

@Deprecated
public class UploadLogFileHandler extends JsBaseHandler {
    @Override
    public void handle(String data, ResponseCallback callback) {
        LogUploader.getInstance().uploadLogs(MainApplication.getInstance());
        callback.respond(buildResponse(0, "native exec upload", null));
    }

    @Override
    public String getHandlerName() {
        return "uploadLogFile";
    }
}
