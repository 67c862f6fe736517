package com.meituan.msc.common.utils;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public class GsonUtils {
    public static final Gson gson = new Gson();
}
