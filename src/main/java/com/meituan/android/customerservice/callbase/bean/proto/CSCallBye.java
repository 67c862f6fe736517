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

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLegid() {
        return legid;
    }

    public void setLegid(String legid) {
        this.legid = legid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
