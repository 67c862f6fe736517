package com.meituan.banma.monitor.net;

/**
 * A failed report request: the HTTP status (0 when no response came) and the message.
 */
public class NetError {
    public final int code;
    public final String message;

    public NetError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "NetError{code=" + code + ", message='" + message + "'}";
    }
}
