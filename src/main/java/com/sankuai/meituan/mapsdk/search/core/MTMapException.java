package com.sankuai.meituan.mapsdk.search.core;

/**
 * A failed search: the SDK code (1000 + HTTP status for server answers, 1810 for network trouble,
 * 1890 otherwise), the API it concerns and the reason.
 */
public class MTMapException extends Exception {
    private final int code;
    private final String api;
    private final String reason;

    public MTMapException(int code) {
        this(code, "", "code " + code);
    }

    public MTMapException(int code, String api, String reason) {
        super(reason);
        this.code = code;
        this.api = api;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
