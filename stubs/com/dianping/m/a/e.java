package com.dianping.m.a;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): arguments of a generic native request.
 */
public class e {
    @SerializedName("type")
    public String a;
    @SerializedName("data")
    public String b;
}
