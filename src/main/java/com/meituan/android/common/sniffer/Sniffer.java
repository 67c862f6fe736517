/*
 * Sends business-monitoring events to the Babel log. normal and both smell overloads funnel into
 * send. send merges the caller's extra map with business, module, type and the optional subType
 * and describe into one tag map. It logs that map under "sniffer.normal" or "sniffer.smell", with
 * weight as the value and json as the details.
 */
package com.meituan.android.common.sniffer;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Business-monitoring reports: normal() counts an event, smell() reports something wrong with a
 * description. Both go to the log reporter tagged "sniffer.normal" / "sniffer.smell".
 */
public class Sniffer {

    public static void normal(String business, String module, String type, String subType, String json, long weight, Map<String, Object> extra) {
        send("sniffer.normal", business, module, type, subType, null, json, weight, extra);
    }

    public static void smell(String business, String module, String type, String subType, String describe, String json, long weight, Map<String, Object> extra) {
        send("sniffer.smell", business, module, type, subType, describe, json, weight, extra);
    }

    public static void smell(String business, String module, String type, String describe, String json) {
        // The short form reports one occurrence: weight 1, with no subType and no extra tags.
        send("sniffer.smell", business, module, type, null, describe, json, 1L, null);
    }

    private static void send(String tag, String business, String module, String type, String subType, String describe,
                             String json, long weight, Map<String, Object> extra) {
        Map<String, Object> tags = new HashMap<>();
        if (extra != null) {
            // extra goes in first, so the fixed keys below overwrite any clashing key the caller
            // passed; an extra "type" entry is replaced by the type argument.
            tags.putAll(extra);
        }
        tags.put("business", business);
        tags.put("module", module);
        tags.put("type", type);
        // subType and describe are left out when null. business, module and type are stored even
        // when null.
        if (subType != null) {
            tags.put("subType", subType);
        }
        if (describe != null) {
            tags.put("describe", describe);
        }
        Babel.log(new Log.Builder("").tag(tag).value(weight).details(json).optional(tags).build());
    }
}
