/*
 * Unchecked base exception for network failures, carrying only a message.
 */
package com.meituan.banma.base.net.engine.exception;

public class BaseNetException extends RuntimeException {
    public BaseNetException(String msg) {
        super(msg);
    }
}
