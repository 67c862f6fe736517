/*
 * Carries out the CsCallClient calls by handing call state, audio and listeners to a
 * CallSdkManager, while building its own JSON for text and requests. connect fills the manager
 * with the caller's uid and channel from extras, the Pike client and the token. sendMessage and
 * sendRequest wrap their data in a JSONObject and both go through send, which looks up the
 * manager's current Pike client each time. errorCode keeps the last connection or send failure for
 * getErrorCode, and duration and call state come from the state machine's one session.
 */
package com.meituan.android.customerservice.cscallsdk;

import android.content.Context;

import com.meituan.android.customerservice.callbase.base.CallUserInfo;
import com.meituan.android.customerservice.callbase.call.CallResultCallback;
import com.meituan.android.customerservice.callbase.call.CallType;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.message.MessageManager;
import com.meituan.android.pike.message.SendResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CsCallClient of the customer-service calls: a front of CallSdkManager for callers that hand
 * in their own Pike client. Requests (sendRequest) and text (sendMessage) go up the same
 * connection.
 */
class CsCallClientImpl extends CsCallClient {

    /**
     * Codes given to CallResultCallback and kept in errorCode; a Pike send failure stores whatever
     * code Pike reports, so other values can appear too.
     */
    static final int ERROR_NONE = 0;
    static final int ERROR_NOT_CONNECTED = -1;
    static final int ERROR_SEND = -2;

    /**
     * In create() this is the CallSdkManager singleton, so listeners, mute and speaker set through
     * this client act on that shared instance.
     */
    private final CallSdkManager sdk;
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private CallType callType;
    /**
     * Set by connect, by send when there is no client, and by a Pike send failure; only connect
     * puts it back to ERROR_NONE.
     */
    private int errorCode = ERROR_NONE;

    CsCallClientImpl(CallSdkManager sdk) {
        this.sdk = sdk;
    }

    static CsCallClient create() {
        return new CsCallClientImpl(CallSdkManager.getInstance());
    }

    @Override
    public void connect(Context context, CallType callType, byte flag, String key, PikeClient pikeClient, HashMap<String, Object> extras) {
        this.callType = callType;
        // uid may be any object and becomes text through String.valueOf, or null when absent;
        // channelId takes any Number narrowed by shortValue, e.g. an Integer 70000 becomes 4464,
        // and anything else gives 0.
        Object uid = extras == null ? null : extras.get("uid");
        Object channel = extras == null ? null : extras.get("channelId");
        short channelId = channel instanceof Number ? ((Number) channel).shortValue() : 0;
        // The manager keeps the application context here, and setToken runs after it because it
        // needs that stored context to save the token.
        sdk.connect(context, new CallUserInfo(uid == null ? null : String.valueOf(uid), channelId), pikeClient);
        sdk.setToken(key);
        errorCode = pikeClient == null ? ERROR_NOT_CONNECTED : ERROR_NONE;
    }

    @Override
    public void addStatusListener(CallListener listener) {
        sdk.getStateMachine().addListener(listener);
    }

    @Override
    public void addCallListener(TextListener listener) {
        sdk.addTextListener(listener);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    @Override
    public void sendMessage(String message) {
        // Text goes up as {"text": message} with no callback, so a failure only shows in
        // errorCode.
        JSONObject json = new JSONObject();
        try {
            json.put("text", message);
        } catch (JSONException e) {
            return;
        }
        send(json, null);
    }

    /**
     * A request to the call server on path with command; the callback gets 0 once it is delivered,
     * or the failure code.
     */
    @Override
    public void sendRequest(String path, short command, HashMap<String, String> params, final CallResultCallback callback) {
        // Builds {"path", "command", "params"}, leaving out params when the map is null; e.g. path
        // "/a", command 3 and {k=v} give {"path":"/a","command":3,"params":{"k":"v"}}.
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("command", command);
            if (params != null) {
                JSONObject body = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
                json.put("params", body);
            }
        } catch (JSONException e) {
            // A JSONException while building is reported as ERROR_SEND and nothing is sent.
            if (callback != null) {
                callback.onResult(ERROR_SEND, e.getMessage());
            }
            return;
        }
        send(json, callback);
    }

    private void send(JSONObject json, final CallResultCallback callback) {
        // Read from the manager on each send, so a later connect with another client is used
        // without rebuilding this object.
        PikeClient client = sdk.getPikeClient();
        if (client == null) {
            // With no client the failure is stored and reported before send returns.
            errorCode = ERROR_NOT_CONNECTED;
            if (callback != null) {
                callback.onResult(ERROR_NOT_CONNECTED, "not connected");
            }
            return;
        }
        MessageManager.SendMessage message = new MessageManager.SendMessage();
        message.setJson(json);
        message.setUuid(UUID.randomUUID().toString());
        message.setTimestamp(System.currentTimeMillis());
        client.send(message, true, new PikeClient.SendMessageCallback() {
            @Override
            public void onSuccess(SendResult result) {
                if (callback != null) {
                    callback.onResult(ERROR_NONE, "ok");
                }
            }

            @Override
            public void onFailure(SendResult result, int code) {
                // The Pike code replaces errorCode and is passed to the callback unchanged.
                errorCode = code;
                if (callback != null) {
                    callback.onResult(code, "send failed");
                }
            }
        });
    }

    @Override
    public void setMuted(boolean muted) {
        sdk.setMuted(muted);
    }

    @Override
    public void removeStatusListener(CallListener listener) {
        sdk.getStateMachine().removeListener(listener);
    }

    @Override
    public void removeCallListener(TextListener listener) {
        sdk.removeTextListener(listener);
    }

    @Override
    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        sdk.setSpeakerOn(enabled);
    }

    @Override
    public int getDuration() {
        // Duration is in milliseconds and integer division drops the rest, e.g. 65999 ms gives 65;
        // a call never answered gives 0.
        return (int) (sdk.getCallSession().getDuration() / 1000);
    }

    @Override
    public boolean isInCall() {
        // Only TALKING counts; CALLING and RINGING do not, unlike CallSession.isActive.
        return sdk.getCallSession().getCallState() == CallStateMachine.STATE_TALKING;
    }

    @Override
    public boolean isRecording() {
        // Taken from state alone: a talking call whose microphone the manager has not muted.
        return isInCall() && !sdk.isMuted();
    }

    @Override
    public CallSession getCallSession() {
        return sdk.getCallSession();
    }

    @Override
    public CallType getCallType() {
        return callType;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
