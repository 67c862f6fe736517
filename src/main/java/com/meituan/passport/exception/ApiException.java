package com.meituan.passport.exception;

/**
 * An error the passport server answered with: its code, its type (the kind of error the server
 * names) and its message.
 */
public class ApiException extends PassportException {
    public final int code;
    public final String type;

    public ApiException(String message, int code, String type) {
        super(message);
        this.code = code;
        this.type = type;
    }
}
