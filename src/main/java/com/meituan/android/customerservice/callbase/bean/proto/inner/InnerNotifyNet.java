/*
 * Serializable holder for a single netWeak array of MeetingCodeItems, stored and returned as the
 * same array reference.
 */
package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

public class InnerNotifyNet implements Serializable {

    private MeetingCodeItems[] netWeak;

    public MeetingCodeItems[] getNetWeak() {
        return netWeak;
    }

    public void setNetWeak(MeetingCodeItems[] netWeak) {
        this.netWeak = netWeak;
    }
}
