/*
 * The protected constructor passes a null message and leaves the public code and msg fields for
 * the creator to set.
 */
package com.meituan.banma.base.net.engine.exception;

public class ResponseErrorException extends BaseNetException {
    public int code;
    public String msg;

    protected ResponseErrorException() {
        super(null);
    }
}
