/*
 * Serializable entry pairing a short appid with the strings mber and fMber; the accessor names
 * differ from the field names, as getAppId and setAppId read and write appid.
 */
package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

public class MeetingFmber implements Serializable {
    private short appid;
    private String mber;
    private String fMber;

    public short getAppId() {
        return appid;
    }

    public String getMber() {
        return mber;
    }

    public String getfMber() {
        return fMber;
    }

    public void setAppId(short appid) {
        this.appid = appid;
    }

    public void setMber(String mber) {
        this.mber = mber;
    }

    public void setfMber(String fMber) {
        this.fMber = fMber;
    }
}
