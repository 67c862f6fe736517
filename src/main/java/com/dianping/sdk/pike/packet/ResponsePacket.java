/*
 * Abstract response packet holding body, status, method and response type, which Gson maps under
 * the short keys in each annotation.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class ResponsePacket extends BasePacket {
    @Expose
    @SerializedName("b")
    public String body;
    @Expose
    @SerializedName("s")
    public int status;
    @Expose
    @SerializedName("m")
    public String method;

    @Expose
    @SerializedName("rt")
    public String responseType;
}
