/*
 * Holds the fields of the state machine's single call, which CallStateMachine rewrites in place
 * through package-private setters while others read them through the CallSession getters. reset
 * starts a new call on the same object, and the state and the two times decide isActive and
 * getDuration.
 */
package com.meituan.android.customerservice.cscallsdk.state;

import com.meituan.android.customerservice.cscallsdk.CallSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one current call of the state machine.
 */
public class CallSessionImpl implements CallSession {

    private final List<SizeChangeListener> sizeListeners = new CopyOnWriteArrayList<>();
    private String sid;
    private String legid;
    private String userId;
    private String token;
    private int callMode;
    /**
     * Starts at IDLE and changes only through setState.
     */
    private int state = CallStateMachine.STATE_IDLE;
    private long startTime;
    private long endTime;

    /**
     * Clears the token and both times so a new call does not inherit the last call's duration; the
     * state is left for the caller to set.
     */
    void reset(String sid, String legid, String userId, int callMode) {
        this.sid = sid;
        this.legid = legid;
        this.userId = userId;
        this.callMode = callMode;
        this.token = null;
        this.startTime = 0;
        this.endTime = 0;
    }

    void setState(int state) {
        this.state = state;
    }

    void setToken(String token) {
        this.token = token;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLegid() {
        return legid;
    }

    @Override
    public int getCallMode() {
        return callMode;
    }

    @Override
    public String getCallId() {
        return sid;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean isActive() {
        // IDLE and ENDED are inactive, and the state machine accepts an incoming invite only then.
        return state == CallStateMachine.STATE_CALLING || state == CallStateMachine.STATE_RINGING
                || state == CallStateMachine.STATE_TALKING;
    }

    @Override
    public String getSessionId() {
        return sid;
    }

    @Override
    public long getDuration() {
        // 0 until answered; while talking it counts up to now, and once ended it is fixed, e.g.
        // start 10000 and end 25000 give 15000 ms; max keeps a clock set back from giving a
        // negative value.
        if (startTime == 0) {
            return 0;
        }
        long end = endTime != 0 ? endTime : System.currentTimeMillis();
        return Math.max(0, end - startTime);
    }

    @Override
    public int getCallState() {
        return state;
    }

    @Override
    public void addSizeListener(SizeChangeListener listener) {
        if (listener != null && !sizeListeners.contains(listener)) {
            sizeListeners.add(listener);
        }
    }

    @Override
    public void removeSizeListener(SizeChangeListener listener) {
        sizeListeners.remove(listener);
    }
}
