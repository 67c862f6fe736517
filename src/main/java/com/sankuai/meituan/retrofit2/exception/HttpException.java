/*
 * Unchecked exception carrying the status code, reason and Response of a failed call.
 */
package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.Response;

/**
 * A call answered with a non-2xx status.
 */
public class HttpException extends RuntimeException {
    private final int code;
    private final String message;
    /**
     * transient keeps the Response out of Java serialization, so a deserialized exception keeps
     * code and message but returns null here.
     */
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Response<?> response() {
        return response;
    }
}
