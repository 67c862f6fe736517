/*
 * JOINRSP signalling message: result code and reason, the session and leg ids, and the session's
 * member array; all fields are read-only here.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.Member;

/**
 * Answer to a join: code 0 means the member is in the session.
 */
public class CSCallJoinrsp extends CSCallProto {

    private int code;
    private String reason;
    private String sid;
    private String legid;
    private Member[] mbers;

    public CSCallJoinrsp() {
        setMethod("JOINRSP");
    }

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

    /**
     * Hands back the stored array itself, which is null until filled.
     */
    public Member[] getMbers() {
        return mbers;
    }
}
