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
}
