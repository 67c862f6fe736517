/*
 * Read-only answer carrying the request code of a verification flow in a nested Data; reading it
 * through getData().getRequestCode() throws when data is null.
 */
package com.meituan.ssologin.entity.response;

/**
 * Request code of a verification (face) flow.
 */
public class YodaCodeResponse {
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
        private String requestCode;

        public String getRequestCode() {
            return requestCode;
        }
    }
}
