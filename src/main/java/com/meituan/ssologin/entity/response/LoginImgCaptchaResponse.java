/*
 * Uses the code/msg shape of the login endpoints, not the IAM status/error shape; the image
 * arrives as a base64 string in data.captcha, with no captcha id.
 */
package com.meituan.ssologin.entity.response;

/**
 * Login image captcha as a base64 image.
 */
public class LoginImgCaptchaResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String captcha;

        public String getCaptcha() {
            return captcha;
        }
    }
}
