/*
 * Message bean whose constructor fixes the method to TRYING through the parent's setter; it
 * carries a legid and a sid, both null until set.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

public class CSCallTrying extends CSCallProto {

    private String legid;
    private String sid;

    public CSCallTrying() {
        setMethod("TRYING");
    }

    public String getLegid() {
        return legid;
    }

    public String getSid() {
        return sid;
    }

    public void setLegid(String legid) {
        this.legid = legid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
