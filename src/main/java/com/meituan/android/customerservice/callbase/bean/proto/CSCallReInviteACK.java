/*
 * REINVITEACK signalling message answering a re-invite with a result code and reason for a session
 * and leg; the fields are read-only and only the method name is set on construction.
 */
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

    public String getReason() {
        return reason;
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }
}
