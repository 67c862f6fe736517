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

    public CSCallFmberNotify() {
        setMethod("NOTIFY");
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public InnerNotifyFmber getMsgs() {
        return msgs;
    }

    public void setMsgs(InnerNotifyFmber msgs) {
        this.msgs = msgs;
    }
}
