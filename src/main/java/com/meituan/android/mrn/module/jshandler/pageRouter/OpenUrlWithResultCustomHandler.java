/*
 * exec opens the page through the router and stores the request code. The success answer waits for
 * onActivityResult, which answers only for that stored code, so exec must run before the result
 * arrives. Router errors answer at once with the error message.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.mrn.module.jshandler.MRNBaseJsHandler;
import com.meituan.android.mrn.module.utils.PageRouterCallback;
import com.meituan.android.mrn.router.PageRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.openPage: opens "url" with "params" and "extras" for a result, as
 * MRNPageRouter.openUrlWithResultCustom does for a React page. The answer comes with the opened
 * page's result: resultData, resultCode and requestCode, as MRNBaseDelegate hands them on.
 */
public class OpenUrlWithResultCustomHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.openPage";

    /**
     * Set by exec from extras.requestCode, or DEFAULT_REQUEST_CODE when extras or that key is
     * missing. onActivityResult compares incoming results against it.
     */
    private int requestCode = PageRouter.DEFAULT_REQUEST_CODE;

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        if (params == null) {
            jsCallbackErrorMsg("OpenUrlWithResultCustomHandler: params should not null");
            return;
        }
        JSONObject extras = params.optJSONObject("extras");
        requestCode = extras == null ? PageRouter.DEFAULT_REQUEST_CODE
                : extras.optInt("requestCode", PageRouter.DEFAULT_REQUEST_CODE);
        new PageRouter().openPage(getCurrentActivity(), null, params.optString("url"), params.optJSONObject("params"),
                extras, new PageRouterCallback() {
                    // Left empty because success is answered from onActivityResult, not when the
                    // page opens.
                    @Override
                    public void onSuccess(JSONObject json) {
                    }

                    @Override
                    public void onError(String errorMessage, Throwable e, JSONObject errorJson) {
                        jsCallbackErrorMsg(errorMessage);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other codes are ignored. For example, with 5 stored, a result for request
        // code 7 sends nothing.
        if (requestCode != this.requestCode) {
            return;
        }
        JSONObject response = new JSONObject();
        try {
            // A non-empty "resultData" string extra wins. Otherwise every extra is wrapped into a
            // JSON object, and with no intent or no extras the answer holds only the two codes.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                response.put("resultData", data.getStringExtra("resultData"));
            } else if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                JSONObject resultData = new JSONObject();
                for (String key : extras.keySet()) {
                    resultData.put(key, JSONObject.wrap(extras.get(key)));
                }
                response.put("resultData", resultData);
            }
            response.put("resultCode", resultCode);
            // Here the parameter equals the stored code, because of the check at the top.
            response.put("requestCode", requestCode);
        } catch (JSONException e) {
            jsCallbackError(e);
            return;
        }
        jsCallback(response);
    }
}
