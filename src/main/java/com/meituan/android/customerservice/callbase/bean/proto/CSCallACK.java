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

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLegid() {
        return legid;
    }

    public void setLegid(String legid) {
        this.legid = legid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
