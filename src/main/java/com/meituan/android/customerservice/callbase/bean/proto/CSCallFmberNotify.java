/*
 * NOTIFY signalling message whose payload is an InnerNotifyFmber; sid, legid and type are
 * read-only here, while msgs also has a setter so the payload can be replaced after construction.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

import com.meituan.android.customerservice.callbase.bean.proto.inner.InnerNotifyFmber;

/**
 * Follow-me notify (type "2").
 */
public class CSCallFmberNotify extends CSCallProto {

    private String sid;
    private String legid;
    private String type;
    private InnerNotifyFmber msgs;

    /**
     * The method "NOTIFY" is shared with CSCallNetNotify and CSCallNotify, so the method alone
     * does not tell these three apart.
     */
    public CSCallFmberNotify() {
        setMethod("NOTIFY");
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public String getType() {
        return type;
    }

    public InnerNotifyFmber getMsgs() {
        return msgs;
    }

    public void setMsgs(InnerNotifyFmber msgs) {
        this.msgs = msgs;
    }
}
