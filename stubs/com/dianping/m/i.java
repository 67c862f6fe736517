package com.dianping.m;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): a picked place.
 */
public class i extends KnbResultBean {
    @SerializedName("lat")
    public double a;
    @SerializedName("lng")
    public double b;
    @SerializedName("address")
    public String c;
}
