package com.dianping.m.a;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): place-picking arguments.
 */
public class g {
    @SerializedName("lat")
    public double a;
    @SerializedName("lng")
    public double b;
}
