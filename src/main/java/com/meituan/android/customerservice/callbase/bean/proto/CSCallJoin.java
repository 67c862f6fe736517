/*
 * JOIN signalling message naming the session, leg and group to join; the fields are read-only and
 * the constructor sets only the method name.
 */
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

    public String getLegid() {
        return legid;
    }

    public String getGid() {
        return gid;
    }
}
