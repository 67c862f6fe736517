package com.meituan.banma.csi.base;

/**
 * Business failure of a CSI call: code and msg go back to the caller as businessCode and
 * statusMsg, body as the reply body.
 */
public class CsiException extends Exception {
    /**
     * A result was asked for but no Activity is available to receive it.
     */
    public static final CsiException NO_AVAILABLE_ACTIVITY = new CsiException(10100, "无可用Activity");

    public final int code;
    public final String msg;
    public Object body;

    public CsiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public CsiException(int code, String msg, Object body) {
        this(code, msg);
        this.body = body;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "'}";
    }
}
