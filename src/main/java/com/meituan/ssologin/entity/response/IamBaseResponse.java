package com.meituan.ssologin.entity.response;

/**
 * Answer of the IAM ("pass/") endpoints: status 200, else error code and message.
 */
public class IamBaseResponse {
    private int status;
    private Error error;

    public int getStatus() {
        return status;
    }

    public Error getError() {
        return error;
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
}
