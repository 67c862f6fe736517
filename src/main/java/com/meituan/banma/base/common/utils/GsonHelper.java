package com.meituan.banma.base.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON text of objects, through the shared Gson of JsonUtil.
 */
public class GsonHelper {

    public static String toJson(Object src) {
        return JsonUtil.getGson().toJson(src);
    }

    /**
     * Like toJson, but org.json objects give their own JSON text instead of their Java fields.
     */
    public static String toJson4(Object src) {
        if (src instanceof JSONObject || src instanceof JSONArray) {
            return src.toString();
        }
        return toJson(src);
    }
}
