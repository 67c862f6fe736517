package com.meituan.ssologin.entity.response;

/**
 * Answer of the phone-account check: 200 match; 20020/20024 image captcha needed; 20025/20026 mismatch reasons; 20034 native login degraded.
 */
public class CheckedPhoneAndMisResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
