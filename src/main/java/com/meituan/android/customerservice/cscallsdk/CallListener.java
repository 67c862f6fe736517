package com.meituan.android.customerservice.cscallsdk;

import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingCodeItems;

/**
 * States of the current call, as the signalling moves it (see CallStateMachine for the values).
 */
public interface CallListener {
    void onCallStateChanged(String sid, int state);

    void onCallEnd(String sid, int code, String reason);

    void onNetWeak(String sid, MeetingCodeItems[] members);
}
