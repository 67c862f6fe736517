package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One Pike frame's content: the command, what it carries and whether it is encrypted. rawBytes is
 * the encoded form PacketCodec made.
 */
public class Request {
    @Expose
    @SerializedName("m")
    public String method;
    @Expose
    @SerializedName("i")
    public RequestInfo info;
    @Expose
    @SerializedName("e")
    public boolean encrypted;

    public transient byte[] rawBytes;

    public Request() {
    }

    public Request(String method, RequestInfo info, boolean encrypted) {
        this.method = method;
        this.info = info;
        this.encrypted = encrypted;
    }
}
