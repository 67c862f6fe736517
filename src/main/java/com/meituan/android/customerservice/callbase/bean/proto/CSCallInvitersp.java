/*
 * INVITERSP signalling message answering an invite with a result code and reason plus the session,
 * leg, vCid and sKey; every field is read-only and the constructor sets only the method name.
 */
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

    /**
     * The value 0 is the accepted case; getReason carries the text that goes with the code.
     */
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

    public String getvCid() {
        return vCid;
    }

    public String getsKey() {
        return sKey;
    }
}
