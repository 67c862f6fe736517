/*
 * Serializable holder for four member arrays: joined and inviting MeetingItem arrays, a leaved
 * MeetingCodeItems array and an mbers MeetingStatusItems array, each stored and returned as the
 * same reference.
 */
package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

public class InnerNotifyMer implements Serializable {

    private MeetingItem[] joined;
    /**
     * Backs two accessor pairs: setJoining and setInviting both write this field, and getJoining
     * and getInviting both read it, so a value set through either name is seen through both.
     */
    private MeetingItem[] inviting;
    private MeetingCodeItems[] leaved;
    private MeetingStatusItems[] mbers;

    public MeetingItem[] getJoined() {
        return joined;
    }

    public MeetingItem[] getJoining() {
        return inviting;
    }

    public MeetingCodeItems[] getLeaved() {
        return leaved;
    }

    public MeetingStatusItems[] getMbers() {
        return mbers;
    }

    public void setJoined(MeetingItem[] joined) {
        this.joined = joined;
    }

    public void setJoining(MeetingItem[] inviting) {
        this.inviting = inviting;
    }

    public void setLeaved(MeetingCodeItems[] leaved) {
        this.leaved = leaved;
    }

    public void setMbers(MeetingStatusItems[] mbers) {
        this.mbers = mbers;
    }

    public void setInviting(MeetingItem[] inviting) {
        this.inviting = inviting;
    }

    public MeetingItem[] getInviting() {
        return inviting;
    }
}
