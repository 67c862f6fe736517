/*
 * NOTIFY signalling message whose payload is an InnerNotifyNet; it carries group, session, leg and
 * vCid ids plus a type string, and only the payload has a setter.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.InnerNotifyNet;

/**
 * Network notify (type "1"): members whose network is weak.
 */
public class CSCallNetNotify extends CSCallProto {

    private String gid;
    private String sid;
    private String legid;
    private String vCid;
    private String type;
    private InnerNotifyNet msgs;

    /**
     * Shares the method "NOTIFY" with CSCallNotify and CSCallFmberNotify, so a receiver has to
     * look past the method to pick which of the three classes a message is.
     */
    public CSCallNetNotify() {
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

    public InnerNotifyNet getMsgs() {
        return msgs;
    }

    public void setMsgs(InnerNotifyNet msgs) {
        this.msgs = msgs;
    }
}
