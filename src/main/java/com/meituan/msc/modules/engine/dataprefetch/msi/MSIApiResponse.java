/*
 * Gson maps the wire keys code, msg, type and data onto statusCode, statusMsg, invokeType and the
 * generic responseBody, while callbackId, innerData and uiData keep their own names.
 */
package com.meituan.msc.modules.engine.dataprefetch.msi;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class MSIApiResponse<T> {
    @SerializedName("code")
    public int statusCode;
    @SerializedName("msg")
    public String statusMsg;

    @SerializedName("type")
    String invokeType;
    String callbackId;
    Map innerData;
    @SerializedName("data")
    public T responseBody;
    Map uiData;
}
