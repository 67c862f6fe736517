package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

/**
 * A member of a session, as a notify lists it (joined / being invited).
 */
public class MeetingItem implements Serializable {

    private String mber;
    private short appid;
    private byte role;

    public String getMber() {
        return mber;
    }

    public void setMber(String mber) {
        this.mber = mber;
    }

    public short getAppid() {
        return appid;
    }

    public void setAppid(short appid) {
        this.appid = appid;
    }

    public byte getRole() {
        return role;
    }

    public void setRole(byte role) {
        this.role = role;
    }
}
