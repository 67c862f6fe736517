package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Hang-up of a call by either side.
 */
public class CSCallBye extends CSCallProto {

    private String sid;
    private String legid;
    private String reason;
    private int code;

    public CSCallBye() {
        setMethod("BYE");
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public String getReason() {
        return reason;
    }

    public int getCode() {
        return code;
    }
}
