/*
 * Unchecked exception for scene failures, carrying only a message.
 */
package com.meituan.banma.base.net.engine.exception;

public class NetSceneException extends RuntimeException {
    public NetSceneException(String msg) {
        super(msg);
    }
}
