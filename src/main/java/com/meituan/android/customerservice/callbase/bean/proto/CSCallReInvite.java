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
}
