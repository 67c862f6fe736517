/*
 * Mutable pair of a string key and a string value, set through the constructor.
 */
package com.meituan.msc.dev.automator.model;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
