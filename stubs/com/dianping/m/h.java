package com.dianping.m;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): images read for the page (base64 data or local ids).
 */
public class h extends KnbResultBean {
    @SerializedName("photoInfos")
    public java.util.List<String> a;
}
