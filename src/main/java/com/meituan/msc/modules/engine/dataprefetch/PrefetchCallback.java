/*
 * Receives one prefetch request's progress: its start, the sent parameters, data with a URL, and
 * then a failure code or a parsed JSON success.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSINetRequestParam;

public interface PrefetchCallback {
    void onRequestStart();

    void onData(String url, String data);

    void onFail(int code, String reason);

    void onSuccess(JsonObject obj);

    void onRequestSent(MSINetRequestParam param);
}
