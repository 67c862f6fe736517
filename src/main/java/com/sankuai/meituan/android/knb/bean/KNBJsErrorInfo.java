package com.sankuai.meituan.android.knb.bean;

/**
 * Errors a KNB bridge call answers with: code and message.
 */
public enum KNBJsErrorInfo {
    Error_7_Api_Not_Support(-7, "api not supported"),
    Error_521_Params_Miss_or_Invalid(521, "params missing or invalid");

    public final int code;
    public final String msg;

    KNBJsErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
