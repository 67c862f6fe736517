package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Join request into an existing session.
 */
public class CSCallJoin extends CSCallProto {

    private String sid;
    private String legid;
    private String gid;

    public CSCallJoin() {
        setMethod("JOIN");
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

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
