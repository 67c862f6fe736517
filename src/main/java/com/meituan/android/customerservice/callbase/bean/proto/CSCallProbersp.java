/*
 * PROBERSP signalling message: session and leg ids, the session key, a result code, the member
 * array and a short type; every field is read-only here.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.Member;

/**
 * Reply to a probe of a session: its key and members.
 */
public class CSCallProbersp extends CSCallProto {

    private String sid;
    private String legid;
    private String sKey;
    private int code;
    private Member[] mbers;
    private short type;

    public CSCallProbersp() {
        setMethod("PROBERSP");
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public String getsKey() {
        return sKey;
    }

    public int getCode() {
        return code;
    }

    public Member[] getMbers() {
        return mbers;
    }

    /**
     * This type is a short, unlike the String type of the NOTIFY messages, so the two kinds of
     * type values cannot be compared directly.
     */
    public short getType() {
        return type;
    }
}
