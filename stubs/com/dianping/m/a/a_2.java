package com.dianping.m.a;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): scan arguments.
 */
public class a_2 {
    @SerializedName("needResult")
    public int a;
}
