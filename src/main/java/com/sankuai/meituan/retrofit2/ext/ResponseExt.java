package com.sankuai.meituan.retrofit2.ext;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values a call factory attaches to a response.
 */
public final class ResponseExt {
    private final Map<String, Object> values = new HashMap<>();

    public static ResponseExt create() {
        return new ResponseExt();
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
