package com.meituan.android.yoda.bean;

/**
 * The kind of liveness check the server asks the face step to run ("feLiveType"), as it sent it.
 */
public class FeLiveType {
    public final String type;

    public FeLiveType(String type) {
        this.type = type;
    }
}
