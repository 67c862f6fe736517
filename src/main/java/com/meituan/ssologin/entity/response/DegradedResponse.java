/*
 * Tells the client whether native login is switched over to web pages, and gives the first-login
 * and second-login URLs to open.
 */
package com.meituan.ssologin.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the native login is switched to its web pages, and their URLs.
 */
public class DegradedResponse {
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
        @SerializedName("switch")
        private int switchOn;
        private String loginUrl;
        private String secondLoginUrl;

        public int getSwitch() {
            return switchOn;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getSecondLoginUrl() {
            return secondLoginUrl;
        }
    }
}
