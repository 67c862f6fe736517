package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * The answer to an invite: code 0 means the callee took the call.
 */
public class CSCallInvitersp extends CSCallProto {

    private int code;
    private String reason;
    private String sid;
    private String legid;
    private String vCid;
    private String sKey;

    public CSCallInvitersp() {
        setMethod("INVITERSP");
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

    public String getvCid() {
        return vCid;
    }

    public void setvCid(String vCid) {
        this.vCid = vCid;
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }
}
