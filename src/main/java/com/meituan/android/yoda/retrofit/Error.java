package com.meituan.android.yoda.retrofit;

/**
 * A failed verification: code and message, and the request code of a further verification the
 * server asks for before the step may go on.
 */
public class Error {
    public int code;
    public String message;
    public String requestCode;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
