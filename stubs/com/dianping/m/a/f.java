package com.dianping.m.a;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): get-images arguments (a: 1 = local files).
 */
public class f {
    @SerializedName("type")
    public int a;
    @SerializedName("localIds")
    public java.util.List<String> b;
}
