/*
 * Turns a JSON message string into a WebMessage with type, module name, method and argument array.
 * Only the doPublishAsyncMethod type is accepted; any other type, or one without a data object, is
 * logged and returned as null.
 */
package com.meituan.msc.modules.page.render.webview;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMessage {

    public String type;
    public String moduleName;
    public String method;
    public JSONArray args;


    public static WebMessage parse(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        WebMessage webMessage = new WebMessage();
        String type = jsonObject.optString("type");
        if (TextUtils.equals(type, "doPublishAsyncMethod")) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A missing data object ends in a logged null rather than an exception.
            if (dataObject == null) {
                MSCLogger.e("WebMessageParseResult", "messagePort#onMessage data lost: " + message);
                return null;
            }
            String moduleName = dataObject.optString("moduleName");
            String method = dataObject.optString("method");
            // args is read as a string and parsed again, so a JSON array value such as [1,2]
            // round-trips into a two-element array, while a missing args gives an empty string
            // that makes new JSONArray throw JSONException.
            String args = dataObject.optString("args");
            JSONArray jsonArray = new JSONArray(args);
            webMessage.type = type;
            webMessage.moduleName = moduleName;
            webMessage.method = method;
            webMessage.args = jsonArray;
            return webMessage;
        } else {
            MSCLogger.e("WebMessageParseResult", "messagePort#onMessage unsupported type: " + message);
            return null;
        }
    }


}
