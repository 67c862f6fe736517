/*
 * Writes result, errorMsg, status, errorCode, userInfo and uuid into a JSONObject. The no-argument
 * writeToJSON builds a fresh object and fills it through the one-argument overload, so both give
 * the same keys. With org.json, putting a null value removes that key rather than storing null.
 */
package com.meituan.banma.starfire.knb.bean;

import com.dianping.m.j;

import org.json.JSONException;
import org.json.JSONObject;

public class TTUserInfoExtend extends j {
    public String userInfo;
    public String uuid;

    @Override
    public void writeToJSON(JSONObject jsonObject) {
        // A JSONException is only printed, which leaves the object holding whatever keys were
        // written before the failure.
        try {
            jsonObject.put("result", this.result);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("userInfo", this.userInfo);
            jsonObject.put("uuid", this.uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject jsonObject = new JSONObject();
        writeToJSON(jsonObject);
        return jsonObject;
    }
}
