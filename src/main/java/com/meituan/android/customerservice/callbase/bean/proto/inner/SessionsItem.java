package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

/**
 * One session of a group, as the session list answers it.
 */
public class SessionsItem implements Serializable {

    private String gid;
    private String sid;
    private long ctime;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
