package com.dianping.m;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the KNB library's result bean base (outside code): the common status fields of a
 * native capability's answer and its JSON form.
 */
public class KnbResultBean {
    public String result;
    public String errorMsg;
    public String status = "success";
    public int errorCode;

    public void writeToJSON(JSONObject jsonObject) {
        try {
            jsonObject.put("result", result);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("status", status);
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
        }
    }

    public JSONObject writeToJSON() {
        JSONObject jsonObject = new JSONObject();
        writeToJSON(jsonObject);
        return jsonObject;
    }
}
