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
}
