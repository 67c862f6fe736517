/*
 * NOTIFY signalling message for member changes, with an InnerNotifyMer payload plus group,
 * session, leg and vCid ids and a type string; only msgs can be set after construction.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.InnerNotifyMer;

/**
 * Member notify (type "0"): who joined, is being invited or left.
 */
public class CSCallNotify extends CSCallProto {

    private String gid;
    private String sid;
    private String legid;
    private String vCid;
    private String type;
    private InnerNotifyMer msgs;

    /**
     * The method string matches two other NOTIFY classes, so it alone cannot select this class.
     */
    public CSCallNotify() {
        setMethod("NOTIFY");
    }

    public String getGid() {
        return gid;
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public String getvCid() {
        return vCid;
    }

    public String getType() {
        return type;
    }

    public InnerNotifyMer getMsgs() {
        return msgs;
    }

    /**
     * Replaces the payload reference outright; passing null clears it.
     */
    public void setMsgs(InnerNotifyMer msgs) {
        this.msgs = msgs;
    }
}
