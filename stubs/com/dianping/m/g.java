package com.dianping.m;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): device information.
 */
public class g extends KnbResultBean {
    @SerializedName("os")
    public String a;
    @SerializedName("osVersion")
    public String b;
    @SerializedName("model")
    public String c;
    @SerializedName("manufacturer")
    public String d;
    @SerializedName("deviceId")
    public String e;
    @SerializedName("appVersion")
    public String f;
}
