package com.meituan.android.yoda.interfaces;

import org.json.JSONObject;

/**
 * Receives what a web page of the verification hands back (a string, JSON such as the chosen
 * region, an action code) and that the page closed.
 */
public interface WebCallback {
    void onStringResult(String result);

    void onJsonResult(JSONObject result);

    void onIntResult(int action);

    void onHide();
}
