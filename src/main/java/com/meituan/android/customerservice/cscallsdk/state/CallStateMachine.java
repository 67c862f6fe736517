/*
 * Keeps one CallSessionImpl and moves its state on local calls (startCall) and incoming
 * signalling, telling each CallListener of every move. Each signalling handler first checks that
 * the message's sid is the current session's id, and the state-changing ones also check the
 * current state, so late messages of an ended call are dropped. startCall and the handlers are
 * synchronized on the machine, and listeners are called while that lock is held. talk stamps the
 * start time before TALKING; end stamps the end time only for an answered call, enters ENDED and
 * then reports onCallEnd.
 */
package com.meituan.android.customerservice.cscallsdk.state;

import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingCodeItems;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingFmber;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingItem;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingStatusItems;
import com.meituan.android.customerservice.callbase.bean.proto.inner.Member;
import com.meituan.android.customerservice.callbase.utils.CallLog;
import com.meituan.android.customerservice.cscallsdk.CallListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * States of the current call, moved by the signalling: an outgoing call is CALLING until the callee
 * rings (RINGING) and answers (TALKING); an incoming invite rings until it is answered. A BYE, a
 * refused answer or a failed probe ends it (ENDED). Messages of another session are ignored.
 */
public class CallStateMachine {

    /**
     * These values go to listeners and into the session; isActive treats 1 to 3 as a call in
     * progress.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;
    public static final int STATE_RINGING = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_ENDED = 4;

    /**
     * Responses are compared with CODE_OK; CODE_HANGUP is the end code a local hang-up reports.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_HANGUP = 0;

    private final CallSessionImpl session = new CallSessionImpl();
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    private MeetingStatusItems[] members;
    private MeetingFmber[] followMe;
    private long lastPong;

    public CallSessionImpl getSession() {
        return session;
    }

    public void addListener(CallListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CallListener listener) {
        listeners.remove(listener);
    }

    /**
     * An outgoing call was sent (INVITE up): it is CALLING until the callee answers.
     */
    public synchronized void startCall(String sid, String legid, String userId, int callMode) {
        // The session takes the new ids whatever its previous state, clearing token and times,
        // before the first CALLING notice.
        session.reset(sid, legid, userId, callMode);
        moveTo(STATE_CALLING);
    }

    public synchronized void onCallInvite(Member[] mbers, String gid, String sid, String legid, String vCid, String uData,
                                          short vendor, short vcType, String vAppkey, long ts, String sKey) {
        // While a call is CALLING, RINGING or TALKING a new invite is only logged and the current
        // call keeps the session.
        if (session.isActive()) {
            CallLog.debug(getClass(), "busy, invite of " + sid + " ignored");
            return;
        }
        // The caller is the first member's id, or null when the list is empty or its first entry
        // is null.
        String caller = mbers != null && mbers.length > 0 && mbers[0] != null ? mbers[0].getMber() : null;
        session.reset(sid, legid, caller, vcType);
        session.setToken(sKey);
        moveTo(STATE_RINGING);
    }

    public synchronized void onCallTrying(String sid, String legid) {
        // Moves only an IDLE session; startCall already enters CALLING, so a trying after it
        // changes nothing.
        if (isCurrent(sid) && session.getCallState() == STATE_IDLE) {
            moveTo(STATE_CALLING);
        }
    }

    public synchronized void onCallRing(String sid, String legid, String vCid, String sKey) {
        // Accepted only from CALLING, so a repeated ring or one after the answer is ignored; its
        // sKey replaces the token.
        if (isCurrent(sid) && session.getCallState() == STATE_CALLING) {
            session.setToken(sKey);
            moveTo(STATE_RINGING);
        }
    }

    public synchronized void onCallInviteRsp(int code, String reason, String sid, String legid, String vCid, String sKey) {
        if (!isCurrent(sid) || !session.isActive()) {
            return;
        }
        // Code 0 is the answer: the token is replaced and the call enters TALKING with a fresh
        // start time; any other code ends the call with that code and reason.
        if (code == CODE_OK) {
            session.setToken(sKey);
            talk();
        } else {
            end(code, reason);
        }
    }

    public synchronized void onCallBye(String sid, String legid, String reason, int code) {
        // Needs an active call, so a BYE after the call ended does not report onCallEnd again.
        if (isCurrent(sid) && session.isActive()) {
            end(code, reason);
        }
    }

    public synchronized void onCallPong(String legid, String sid, String uid) {
        if (isCurrent(sid)) {
            lastPong = System.currentTimeMillis();
        }
    }

    /**
     * A probe asks the server whether the session still stands; a non-zero code means it is gone.
     */
    public synchronized void CSCallProbeRsp(String sid, String legid, int code, short type) {
        // Only a failing probe matters, and the end reason is the fixed text "probe".
        if (isCurrent(sid) && session.isActive() && code != CODE_OK) {
            end(code, "probe");
        }
    }

    public synchronized void CSCallACKRsp(String sid, String legid, int code, String reason) {
        if (!isCurrent(sid) || !session.isActive()) {
            return;
        }
        if (code == CODE_OK) {
            // Unlike the invite response, a successful ACK leaves a call already TALKING alone, so
            // its start time is kept.
            if (session.getCallState() != STATE_TALKING) {
                talk();
            }
        } else {
            end(code, reason);
        }
    }

    public synchronized void CallNotify(String gid, String sid, String legid, String vCid, MeetingStatusItems[] mbers,
                                        MeetingItem[] joined, MeetingItem[] inviting, MeetingCodeItems[] leaved) {
        if (isCurrent(sid)) {
            members = mbers;
        }
    }

    public synchronized void CSCallNetNotify(String sid, MeetingCodeItems[] netWeak) {
        if (!isCurrent(sid)) {
            return;
        }
        // Weak-network notices reach listeners for the current session in any state, even after it
        // ended.
        for (CallListener listener : listeners) {
            listener.onNetWeak(sid, netWeak);
        }
    }

    public synchronized void CallFmerNotify(String sid, MeetingFmber[] fmber) {
        if (isCurrent(sid)) {
            followMe = fmber;
        }
    }

    public synchronized void CSCallJoinRsp(int code, String reason, String sid, String legid, Member[] mbers) {
        if (!isCurrent(sid) || !session.isActive()) {
            return;
        }
        if (code == CODE_OK) {
            // Same rule as the ACK: a call already talking keeps its start time.
            if (session.getCallState() != STATE_TALKING) {
                talk();
            }
        } else {
            end(code, reason);
        }
    }

    public synchronized void CSCallReinviteACK(int code, String reason, String sid, String legid) {
        // A refused re-invite is only logged; the state stays as it is.
        if (isCurrent(sid) && code != CODE_OK) {
            CallLog.error("CallStateMachine", "reinvite of " + sid + " refused: " + code + " " + reason);
        }
    }

    private boolean isCurrent(String sid) {
        // A null sid never matches, and no sid matches before the first call, while the session id
        // is null.
        return sid != null && sid.equals(session.getSessionId());
    }

    private void talk() {
        session.setStartTime(System.currentTimeMillis());
        moveTo(STATE_TALKING);
    }

    private void end(int code, String reason) {
        // A call never answered keeps an end time of 0, so its duration stays 0.
        if (session.getStartTime() != 0) {
            session.setEndTime(System.currentTimeMillis());
        }
        // ENDED is announced before onCallEnd, so listeners see the state first and then the code
        // and reason.
        moveTo(STATE_ENDED);
        for (CallListener listener : listeners) {
            listener.onCallEnd(session.getSessionId(), code, reason);
        }
    }

    /**
     * Listeners hear every move, even to the same state, on the caller's thread and under the
     * machine's lock.
     */
    private void moveTo(int state) {
        session.setState(state);
        CallLog.debug(getClass(), "call " + session.getSessionId() + " state " + state);
        for (CallListener listener : listeners) {
            listener.onCallStateChanged(session.getSessionId(), state);
        }
    }
}
