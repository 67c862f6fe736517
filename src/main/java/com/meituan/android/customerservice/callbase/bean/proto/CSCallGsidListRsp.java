/*
 * GSIDLISTRSP signalling message: a group id, a result code and the SessionsItem array of that
 * group, all read-only here.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.SessionsItem;

/**
 * The list of sessions of a group.
 */
public class CSCallGsidListRsp extends CSCallProto {

    private String gid;
    private int code;
    private SessionsItem[] sessions;

    public CSCallGsidListRsp() {
        setMethod("GSIDLISTRSP");
    }

    public String getGid() {
        return gid;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this message too; it is
     * null until filled.
     */
    public SessionsItem[] getSessions() {
        return sessions;
    }
}
