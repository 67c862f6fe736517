package com.dianping.m;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): city information.
 */
public class c_2 extends KnbResultBean {
    @SerializedName("cityId")
    public String d;
    @SerializedName("cityName")
    public String a;
}
