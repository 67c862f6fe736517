/*
 * Serializable holder for an array of MeetingFmber entries, kept in the followme field but read
 * and written through getFmber and setFmber.
 */
package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

public class InnerNotifyFmber implements Serializable {

    private MeetingFmber[] followme;

    public MeetingFmber[] getFmber() {
        return followme;
    }

    public void setFmber(MeetingFmber[] followme) {
        this.followme = followme;
    }
}
