package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Answer to a re-invite.
 */
public class CSCallReInviteACK extends CSCallProto {

    private int code;
    private String reason;
    private String sid;
    private String legid;

    public CSCallReInviteACK() {
        setMethod("REINVITEACK");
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
}
