package com.meituan.banma.base.net.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Clean-up of request parameter maps; a null map is left alone.
 */
public class ParamMapUtils {

    /**
     * Drops entries without a key and turns null values into "", so every entry can be written
     * into a request.
     */
    public static void normalize(Map<String, String> params) {
        if (params == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getKey())) {
                iterator.remove();
            } else if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }

    /**
     * Drops entries whose value is null or empty.
     */
    public static void removeEmpty(Map<String, String> params) {
        if (params == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }
}
