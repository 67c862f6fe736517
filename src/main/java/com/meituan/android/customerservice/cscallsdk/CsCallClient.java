/*
 * Abstract facade for the call service, reached through the lazily built singleton that
 * getInstance returns. Callers connect with a context, a call type, a flag, a key, a Pike client
 * and extras. They then drive the call through mute, speaker, messages and requests. Status, text
 * and progress each have their own listener type, added and removed as separate pairs. Session
 * state is read back through getCallSession, getDuration and the other getters.
 */
package com.meituan.android.customerservice.cscallsdk;

import android.content.Context;

import com.meituan.android.customerservice.callbase.call.CallResultCallback;
import com.meituan.android.customerservice.callbase.call.CallType;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingStatusItems;
import com.meituan.android.customerservice.callbase.bean.proto.inner.SessionsItem;
import com.meituan.android.pike.PikeClient;

import java.util.HashMap;

public abstract class CsCallClient {
    /**
     * Holder idiom: INSTANCE is built by CsCallClientImpl.create the first time getInstance
     * touches this class, and class initialization makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final CsCallClient INSTANCE = CsCallClientImpl.create();
    }

    public static CsCallClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public interface SessionListener {
        void onError(String call);
        void onSessions(long id, short type, SessionsItem[] sessions);
        void onMeetingStatus(String meetingId, MeetingStatusItems[] items);
    }

    public interface ConnectionListener {
        void onConnected();

        void onStateChanged(ConnectionState state);
    }

    public interface TextListener {
        void onText(String text);
    }

    public interface ProgressListener {
        void onProgress(int progress, int total, int status);
    }

    public abstract void connect(Context context, CallType callType, byte flag, String key, PikeClient pikeClient, HashMap<String, Object> extras);

    public abstract void addStatusListener(CallListener listener);

    /**
     * Takes a TextListener, which later receives text through onText, and is undone by
     * removeCallListener.
     */
    public abstract void addCallListener(TextListener listener);

    public abstract void addProgressListener(ProgressListener listener);

    public abstract void sendMessage(String message);

    public abstract void sendRequest(String path, short command, HashMap<String, String> params, CallResultCallback callback);

    public abstract void setMuted(boolean muted);

    public abstract void removeStatusListener(CallListener listener);

    public abstract void removeCallListener(TextListener listener);

    public abstract void removeProgressListener(ProgressListener listener);

    public abstract void setSpeakerEnabled(boolean enabled);

    public abstract int getDuration();

    public abstract boolean isInCall();

    public abstract boolean isRecording();

    public abstract CallSession getCallSession();

    public abstract CallType getCallType();

    public abstract int getErrorCode();
}
