package com.meituan.met.mercury.load.core;

/**
 * A failed load: a code (9 = local resource missing or not matched), a message, and the domain and
 * detail that name the resource it concerns (name and version), used to find its monitor record.
 */
public class LoadException extends Exception {
    public static final short CODE_LOCAL_NOT_MATCHED = 9;

    private final short code;
    private String domain;
    private String detail;

    public LoadException(short code, String message) {
        super(message);
        this.code = code;
    }

    public LoadException(short code, String message, String domain, String detail) {
        super(message);
        this.code = code;
        this.domain = domain;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "LoadException{code=" + code + ", message=" + getMessage() + ", domain=" + domain
                + ", detail=" + detail + '}';
    }
}
