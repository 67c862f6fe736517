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
