/*
 * Builds the CallManager as a thin adapter over the CallSdkManager singleton: most calls are
 * forwarded to the SDK, and the adapter itself keeps the last CallParams and its listener lists.
 * Call listeners go to the SDK's state machine, while message listeners are fed by one text
 * listener that the adapter registers with the SDK when it is built.
 */
package com.meituan.android.customerservice.cscallsdk;

import android.content.Context;

import com.meituan.android.customerservice.callbase.base.CallCallback;
import com.meituan.android.customerservice.callbase.base.CallParams;
import com.meituan.android.customerservice.callbase.base.CallUserInfo;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;
import com.meituan.android.pike.ConnectListener;
import com.meituan.android.pike.PikeClient;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the CallManager: a front of CallSdkManager for callers that sign in with CallParams.
 */
class CallFactory {

    /**
     * Each call makes a new adapter, and each adapter adds its own text listener to the SDK, so
     * two adapters would both receive every text.
     */
    static CallManager create() {
        return new CallManagerImpl(CallSdkManager.getInstance());
    }

    static class CallManagerImpl extends CallManager {
        private final CallSdkManager sdk;
        /**
         * Copy-on-write lists let onText iterate while listeners are added or removed on another
         * thread, without a ConcurrentModificationException.
         */
        private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
        private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
        private final CsCallClient.TextListener textListener = new CsCallClient.TextListener() {
            @Override
            public void onText(String text) {
                for (MessageListener listener : messageListeners) {
                    listener.onMessage(text);
                }
            }
        };
        private CallParams callParams;

        CallManagerImpl(CallSdkManager sdk) {
            this.sdk = sdk;
            sdk.addTextListener(textListener);
        }

        @Override
        public void connect(Context context, CallParams callParams, byte micMode, String documentId,
                            ConnectListener connectListener, HashMap<String, Object> meetingQueries) {
            // Params are stored before the check, so getCallParams returns them even when the
            // connect below is refused.
            this.callParams = callParams;
            PikeClient pikeClient = sdk.getPikeClient();
            // Without a Pike client or params, the listener gets onDisconnected(-1) and the SDK is
            // not touched.
            if (pikeClient == null || callParams == null) {
                if (connectListener != null) {
                    connectListener.onDisconnected(-1);
                }
                return;
            }
            // Only uid and channelId reach the SDK; appId, micMode, documentId and meetingQueries
            // are not passed on.
            sdk.connect(context, new CallUserInfo(callParams.getUid(), callParams.getChannelId()), pikeClient);
            // onConnected is reported as soon as sdk.connect returns, with no check of
            // getLoginStatus.
            if (connectListener != null) {
                connectListener.onConnected();
            }
        }

        @Override
        public void removeCallListener(CallListener listener) {
            sdk.getStateMachine().removeListener(listener);
        }

        @Override
        public void setCallListener(CallListener listener) {
            sdk.getStateMachine().addListener(listener);
        }

        @Override
        public void setStateListener(StateListener listener) {
            // Null and duplicate listeners are ignored, so each listener is held once;
            // setMessageListener follows the same rule.
            if (listener != null && !stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }

        @Override
        public void removeStateListener(StateListener listener) {
            stateListeners.remove(listener);
        }

        @Override
        public void setMessageListener(MessageListener listener) {
            if (listener != null && !messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }

        @Override
        public void removeMessageListener(MessageListener listener) {
            messageListeners.remove(listener);
        }

        @Override
        public void requestCall(String userUuid, short mechanism, HashMap<String, String> callParams, CallCallback callback) {
            // Only the "uData" value of the map goes to the SDK, and a null map sends null. A null
            // sid from startCall counts as failure and becomes onFailure(-1, "not connected").
            String sid = sdk.startCall(userUuid, mechanism, callParams == null ? null : callParams.get("uData"));
            // With no callback the call is still started; only its result is dropped.
            if (callback == null) {
                return;
            }
            if (sid != null) {
                callback.onSuccess(sid);
            } else {
                callback.onFailure(-1, "not connected");
            }
        }

        @Override
        public CallParams getCallParams() {
            return callParams;
        }

        @Override
        public CallSession getCallSession() {
            return sdk.getCallSession();
        }

        @Override
        public void setMuted(boolean muted) {
            sdk.setMuted(muted);
        }

        @Override
        public void setSpeakerOn(boolean b) {
            sdk.setSpeakerOn(b);
        }

        @Override
        public void setToken(String token) {
            sdk.setToken(token);
        }

        @Override
        public int getDuration() {
            // The session duration is divided by 1000 and truncated, e.g. 65999 gives 65.
            return (int) (sdk.getCallSession().getDuration() / 1000);
        }

        @Override
        public int getCallStatus() {
            return sdk.getCallSession().getCallState();
        }

        @Override
        public boolean isInCall() {
            // Only the TALKING state counts as in call; CALLING or RINGING return false.
            return sdk.getCallSession().getCallState() == CallStateMachine.STATE_TALKING;
        }

        @Override
        public boolean isConnected() {
            // Connected only when the SDK login status equals LOGIN_CONNECTED.
            return sdk.getLoginStatus() == CallSdkManager.LOGIN_CONNECTED;
        }
    }
}
