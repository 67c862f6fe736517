package com.dianping.titans.utils;

import org.json.JSONObject;

/**
 * The script that fires a native event in a KNB page.
 */
public class EventBuilder {

    public static String build(String event, String data) {
        return "javascript:window.KNB&&KNB._fireEvent&&KNB._fireEvent(" + JSONObject.quote(event) + ","
                + (data == null || data.isEmpty() ? "{}" : data) + ");";
    }
}
