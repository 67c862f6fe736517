package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

/**
 * A member with a code: why it left, or how weak its network is.
 */
public class MeetingCodeItems implements Serializable {

    private String mber;
    private short appid;
    private int code;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
