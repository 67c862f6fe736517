/*
 * Handles the KNB method starfire.handleLog and switches on the "type" argument. "print" writes
 * the "log" text to the local log. "upload" asks the LogUploader singleton to upload logs and then
 * answers js with a success callback. Other types do nothing and get no callback.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.starfire.log.LogUploader;
import com.meituan.banma.starfire.library.log.Logger;

import org.json.JSONObject;

public class LogJsHandler extends BaseJsHandler {
    private static final String ARG_KEY_LOG_TEXT = "log";
    private static final String LOG_TYPE = "type";
    public static final String methodName = "starfire.handleLog";
    public static final String signature = "GqAgSCHmxDsySlpjK5UApVSQKQsX5k46IqYXfa4Ais8HHTSqTXUjs1PTUP73QnYL3dnJmZCUkM6j98iI8waxpQ==";

    @Override
    public void exec() {
        JSONObject jsBean = jsBean().argsJson;
        String logType = jsBean.optString("type");
        if (TextUtils.equals("print", logType)) {
            try {
                String log = jsBean.optString("log");
                Logger.log("knb_tag", "PrintLogFromH5. log: " + log);
            } catch (Exception e) {
                Logger.logMessage("knb_tag", e.getMessage());
            }
        } else if (TextUtils.equals("upload", logType)) {
            try {
                LogUploader.getInstance().uploadLogs(jsHost().g());
                // The callback runs only if the upload call did not throw; on an exception js gets
                // no answer and only the message is logged.
                jsCallback();
            } catch (Exception e) {
                Logger.logMessage("knb_tag", e.getMessage());
            }
        }
    }
}
