package com.meituan.android.common.statistics.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON helpers of the analytics SDK.
 */
public class JsonUtil {

    /**
     * The map as a JSON object string; nested maps and lists become objects and arrays. A null
     * map gives "{}".
     */
    public static String mapToJSONString(Map<String, Object> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
