/*
 * Declares the abstract call-management API and hands out one shared implementation built by
 * CallFactory. Callers obtain it through getInstance, connect with call parameters and a connect
 * listener, and register listeners for calls, progress and messages. They then request calls and
 * read or adjust the call's state.
 */
package com.meituan.android.customerservice.cscallsdk;

import android.content.Context;

import com.meituan.android.customerservice.callbase.base.CallCallback;
import com.meituan.android.customerservice.callbase.base.CallParams;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingStatusItems;
import com.meituan.android.customerservice.callbase.bean.proto.inner.SessionsItem;

import java.util.HashMap;

public abstract class CallManager {

    /**
     * The holder defers CallFactory.create() until the first getInstance call; JVM class
     * initialization runs it once, so concurrent first callers all receive the same instance.
     */
    private static class InstanceHolder {
        private final static CallManager instance = CallFactory.create();
    }

    public static CallManager getInstance() {
        return InstanceHolder.instance;
    }

    public interface SessionListener {
        void onSessionsLoaded(final long transactionId, short hadMore, final SessionsItem[] sessions);

        void onError(final String messId);

        void onMeetingStatus(final String meetingId, final MeetingStatusItems[] statusArray);
    }

    /**
     * Receives connection-state changes as ConnectionState values, plus a separate finish
     * notification.
     */
    public interface StatusListener {
        void onStatusChanged(final ConnectionState newStatus);

        void onFinish();
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    public interface StateListener {

        void onProgress(int bits, int bytes, int miniature);
    }

    public abstract void connect(Context context, CallParams callParams, byte micMode, String documentId,
                                 com.meituan.android.pike.ConnectListener connectListener, HashMap<String, Object> meetingQueries);

    public abstract void removeCallListener(CallListener listener);

    public abstract void setCallListener(CallListener listener);

    public abstract void setStateListener(StateListener listener);

    public abstract void removeStateListener(StateListener listener);

    public abstract void setMessageListener(MessageListener listener);

    public abstract void removeMessageListener(MessageListener listener);

    /**
     * Returns nothing, so the request's outcome reaches the caller only through the supplied
     * CallCallback.
     */
    public abstract void requestCall(String userUuid, final short mechanism,
                                     final HashMap<String, String> callParams, CallCallback callback);

    public abstract CallParams getCallParams();

    public abstract CallSession getCallSession();

    public abstract void setMuted(boolean muted);

    public abstract void setSpeakerOn(boolean b);

    public abstract void setToken(String token);

    public abstract int getDuration();

    public abstract int getCallStatus();

    /**
     * Being in a call and being connected are reported separately, so one can hold without the
     * other.
     */
    public abstract boolean isInCall();

    public abstract boolean isConnected();
}
