/*
 * Builds headers from a map in the map's iteration order, skipping entries whose key is null. A
 * null map gives an empty list. getList returns the live ArrayList, so callers can add or remove
 * headers in place.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A changeable list of headers made from a name-to-value map.
 */
public final class HeaderList {
    private final List<Header> list;

    private HeaderList(List<Header> list) {
        this.list = list;
    }

    public static HeaderList fromMap(Map<String, String> map) {
        List<Header> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    list.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
        }
        return new HeaderList(list);
    }

    public List<Header> getList() {
        return list;
    }
}
