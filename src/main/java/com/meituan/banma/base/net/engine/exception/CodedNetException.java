/*
 * Network exception that adds a numeric code, kept in a public field, to the message.
 */
package com.meituan.banma.base.net.engine.exception;

public class CodedNetException extends BaseNetException {
    public int code;

    public CodedNetException(String msg, int code) {
        super(msg);
        this.code = code;
    }
}
