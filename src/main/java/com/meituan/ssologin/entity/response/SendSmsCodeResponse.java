/*
 * Shared by VerifyPresenter's SMS, voice and common-code sends, which branch only on code: 200
 * success, 20020/20024 hide loading, 20025/20026 warn, 20034 cancels, and any other code shows
 * msg.
 */
package com.meituan.ssologin.entity.response;

/**
 * Answer of an SMS/voice code request.
 */
public class SendSmsCodeResponse {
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
        private String mobile;
        private String interCode;
        private String mobileToken;

        public String getMobile() {
            return mobile;
        }

        public String getInterCode() {
            return interCode;
        }
    }
}
