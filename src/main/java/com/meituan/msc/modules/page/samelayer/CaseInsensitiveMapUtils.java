/*
 * Reads a map entry under the lower-cased key and returns the string "null" when the entry is
 * missing.
 */
package com.meituan.msc.modules.page.samelayer;

import java.util.Map;

public class CaseInsensitiveMapUtils {

    public static String getValueIgnoreCase(Map map, String key) {
        return String.valueOf(map.get(key.toLowerCase()));
    }

}
