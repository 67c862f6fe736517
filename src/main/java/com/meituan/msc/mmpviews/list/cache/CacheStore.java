/*
 * Holds a settable key next to a nested map of string keys to string-to-string maps.
 */
package com.meituan.msc.mmpviews.list.cache;

import java.util.HashMap;

public class CacheStore {
    private String key;
    private HashMap<String, HashMap<String, String>> entries = new HashMap<>();

    public void setKey(String key) {
        this.key = key;
    }
}
