/*
 * Builds the JSON request body for a log upload from the fixed code and key strings plus the
 * message text passed to the constructor.
 */
package com.meituan.android.common.locate.log.model;

import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：用于上传的request body的model
 */

public class LogServerUploadBodyModel {
    private String code = "YOUR_UPLOAD_CODE";
    private String key = "YOUR_APP_KEY";
    private String message;

    public LogServerUploadBodyModel(String uploadFileInfo) {
        message = uploadFileInfo;
    }

    public String getJson() {
        JSONObject object = new JSONObject();
        String result = null;
        try {
            object.putOpt("code", code);
            object.putOpt("key", key);
            object.putOpt("message", message);
            // getJson returns null instead of JSON if serialization throws. A null message is left
            // out by putOpt rather than written.
            result = object.toString();
        } catch (JSONException e) {
            LogUtils.log(getClass(), e);
        }
        return result;
    }
}
