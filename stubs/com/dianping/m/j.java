package com.dianping.m;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the KNB library's bean (outside code): user information.
 */
public class j extends KnbResultBean {
}
