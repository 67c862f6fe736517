package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

/**
 * A member of a session with its call status.
 */
public class MeetingStatusItems implements Serializable {

    private String mber;
    private short appid;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
