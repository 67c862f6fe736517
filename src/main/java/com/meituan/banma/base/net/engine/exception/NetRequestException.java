/*
 * Unchecked exception for request failures, carrying only a message.
 */
package com.meituan.banma.base.net.engine.exception;

public class NetRequestException extends RuntimeException {
    public NetRequestException(String msg) {
        super(msg);
    }
}
