/*
 * RING signalling message for a ringing callee, with the session and leg ids, vCid and sKey; all
 * four are read-only and the constructor sets only the method.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * The callee is ringing.
 */
public class CSCallRing extends CSCallProto {

    private String sid;
    private String legid;
    private String vCid;
    private String sKey;

    public CSCallRing() {
        setMethod("RING");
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
