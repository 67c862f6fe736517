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
}
