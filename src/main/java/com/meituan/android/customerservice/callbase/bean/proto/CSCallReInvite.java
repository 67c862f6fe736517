/*
 * REINVITE signalling message naming the session, leg and vCid of the member being re-invited; the
 * fields are read-only and only the method name is set on construction.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Re-invite of a session member (media change).
 */
public class CSCallReInvite extends CSCallProto {

    private String sid;
    private String legid;
    private String vCid;

    public CSCallReInvite() {
        setMethod("REINVITE");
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
}
