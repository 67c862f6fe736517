/*
 * Follows the status-and-error shape of IamBaseResponse but declares its own Error class with the
 * same fields, so the two Error types cannot be assigned to each other.
 */
package com.meituan.ssologin.entity.response;

/**
 * IAM image captcha (base64 image) and its id.
 */
public class IamImgCaptchaResponse {
    private int status;
    private Error error;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * The image comes back as a base64 string through getCaptcha.
     */
    public static class Data {
        private String captchaId;
        private String captcha;

        public String getCaptcha() {
            return captcha;
        }
    }
}
