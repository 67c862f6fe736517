package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a frame carries: the request id that pairs a request with its answer, the packet type and
 * the packet itself as JSON.
 */
public class RequestInfo {
    @Expose
    @SerializedName("r")
    public String requestId;
    @Expose
    @SerializedName("t")
    public int type;
    @Expose
    @SerializedName("d")
    public String data;

    public RequestInfo() {
    }

    public RequestInfo(String requestId, int type, String data) {
        this.requestId = requestId;
        this.type = type;
        this.data = data;
    }
}
