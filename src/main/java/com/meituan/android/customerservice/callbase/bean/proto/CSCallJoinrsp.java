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

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public Member[] getMbers() {
        return mbers;
    }

    public void setMbers(Member[] mbers) {
        this.mbers = mbers;
    }
}
