/*
 * INVITE signalling message that tells this member about a session: the member list, group,
 * session and leg ids, media fields (vCid, vendor, vcType, vAppkey), user data, a timestamp and
 * sKey. Only mbers, sid, legid, uData, vcType and ts have setters; the other fields are read-only
 * here and keep their defaults of null or 0 on a new instance.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.Member;

/**
 * The callee side of a call: the peer invites this member into session sid.
 */
public class CSCallInvite extends CSCallProto {

    private Member[] mbers;
    private String gid;
    private String sid;
    private String legid;
    private String vCid;
    private String uData;
    private short vendor;
    private short vcType;
    private String vAppkey;
    private long ts;
    private String sKey;

    public CSCallInvite() {
        setMethod("INVITE");
    }

    /**
     * The array reference is returned and stored as is, with no copy, so edits through either side
     * are shared.
     */
    public Member[] getMbers() {
        return mbers;
    }

    public void setMbers(Member[] mbers) {
        this.mbers = mbers;
    }

    public String getGid() {
        return gid;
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

    /**
     * These getters keep the field's lower-case first letter (getvCid, getuData, getvAppkey,
     * getsKey); renaming them to the usual bean form changes the names callers use.
     */
    public String getvCid() {
        return vCid;
    }

    public String getuData() {
        return uData;
    }

    public void setuData(String uData) {
        this.uData = uData;
    }

    public short getVendor() {
        return vendor;
    }

    public short getVcType() {
        return vcType;
    }

    public void setVcType(short vcType) {
        this.vcType = vcType;
    }

    public String getvAppkey() {
        return vAppkey;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getsKey() {
        return sKey;
    }
}
