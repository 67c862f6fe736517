package com.meituan.msi.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The answer of an API call as it is sent back to JS: status code (200 on success), message,
 * invoke type, data, and the callback id of the request.
 */
public class ApiResponse<T> {

    public static final int CODE_SUCCESS = 200;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    @SerializedName("code")
    public int statusCode;
    @SerializedName("msg")
    public String statusMsg;
    @SerializedName("type")
    public String invokeType;
    @SerializedName("data")
    public T data;
    public String callbackId;
    public Map<String, Object> innerData;
    public Map<String, Object> uiData;

    public String toJson() {
        return GSON.toJson(this);
    }
}
