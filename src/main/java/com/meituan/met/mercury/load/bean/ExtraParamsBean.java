package com.meituan.met.mercury.load.bean;

/**
 * One extra parameter sent with a resource update request, as a key and its value.
 */
public class ExtraParamsBean {
    public final String key;
    public final String value;

    public ExtraParamsBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
