/*
 * PONG signalling message naming the session, leg and user it answers for; the three ids are
 * read-only and the constructor sets only the method.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Reply to a keep-alive ping.
 */
public class CSCallPong extends CSCallProto {

    private String sid;
    private String legid;
    private String uid;

    public CSCallPong() {
        setMethod("PONG");
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public String getUid() {
        return uid;
    }
}
