package com.meituan.android.yoda.retrofit;

/**
 * A failed verification: code and message.
 */
public class Error {
    public int code;
    public String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
