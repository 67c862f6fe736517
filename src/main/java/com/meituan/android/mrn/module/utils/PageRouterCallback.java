package com.meituan.android.mrn.module.utils;

import org.json.JSONObject;

/**
 * Outcome of opening a page from a React page.
 */
public interface PageRouterCallback {
    void onSuccess(JSONObject json);

    void onError(String errorMessage, Throwable e, JSONObject errorJson);
}
