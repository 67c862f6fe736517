package com.dianping.m;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): the device fingerprint.
 */
public class d extends KnbResultBean {
    @SerializedName("fingerprint")
    public String a;
}
