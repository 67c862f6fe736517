package com.meituan.ssologin.utils.response;

import com.meituan.ssologin.util.log.Logger;

import okhttp3.Response;

/**
 * Looks at the HTTP status of every SSO response and logs the failed ones with their URL.
 */
public class ResponseCodeHandler {

    public static void handle(Response response, int code) {
        if (response != null && (code < 200 || code >= 400)) {
            Logger.log("ResponseCodeHandler", "http " + code + " " + response.request().url());
        }
    }
}
