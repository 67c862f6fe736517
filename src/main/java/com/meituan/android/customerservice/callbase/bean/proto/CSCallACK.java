/*
 * ACK signalling message: the constructor sets the method name "ACK" through CSCallProto, and sid,
 * legid, code and reason have only getters, so a new instance reads null, null, 0 and null.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Confirms an answered call.
 */
public class CSCallACK extends CSCallProto {

    private String sid;
    private String legid;
    private int code;
    private String reason;

    public CSCallACK() {
        setMethod("ACK");
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
