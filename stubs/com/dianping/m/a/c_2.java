package com.dianping.m.a;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): fingerprint arguments.
 */
public class c_2 {
    @SerializedName("business")
    public String a;
}
