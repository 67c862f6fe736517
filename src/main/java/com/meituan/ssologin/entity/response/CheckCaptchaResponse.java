package com.meituan.ssologin.entity.response;

/**
 * Answer of the captcha check: 200 right, 121019 wrong (new image needed).
 */
public class CheckCaptchaResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
