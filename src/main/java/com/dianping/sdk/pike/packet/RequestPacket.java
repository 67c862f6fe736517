/*
 * Abstract request message exposing body, method and auth token to Gson under single-letter JSON
 * keys.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class RequestPacket extends BaseMessage {
    @Expose
    @SerializedName("b")
    public String body;
    @Expose
    @SerializedName("m")
    public String method;

    @Expose
    @SerializedName("a")
    public String authToken;
}
