package com.meituan.android.customerservice.cscallsdk;

import android.content.Context;
import android.media.AudioManager;

import com.meituan.android.customerservice.callbase.base.CallUserInfo;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallBye;
import com.meituan.android.customerservice.callbase.bean.proto.CSCallInvite;
import com.meituan.android.customerservice.callbase.bean.proto.inner.Member;
import com.meituan.android.customerservice.callbase.utils.CallLog;
import com.meituan.android.customerservice.cscallsdk.message.MessageSender;
import com.meituan.android.customerservice.cscallsdk.protocol.ProtoListenerImpl;
import com.meituan.android.customerservice.cscallsdk.state.CallSessionImpl;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;
import com.meituan.android.pike.PikeClient;
import com.meituan.android.pike.bean.PikeUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call SDK's one instance: the signed-in caller, the Pike connection the signalling rides on,
 * the state machine of the current call, and the audio route. Signalling that arrives over Pike
 * ({"method": ..., ...}) is handed in through onPikeMessage; other messages go to the text
 * listeners.
 */
public class CallSdkManager {

    public static final int LOGIN_NONE = 0;
    public static final int LOGIN_CONNECTED = 1;

    private static final CallSdkManager INSTANCE = new CallSdkManager();

    private final CallStateMachine stateMachine = new CallStateMachine();
    private final MessageSender sender = new MessageSender(null);
    private final ProtoListenerImpl protoListener = new ProtoListenerImpl(stateMachine, sender);
    private final List<CsCallClient.TextListener> textListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private volatile PikeClient pikeClient;
    private CallUserInfo userInfo;
    private volatile int loginStatus = LOGIN_NONE;
    private boolean muted;
    private boolean speakerOn;

    public static CallSdkManager getInstance() {
        return INSTANCE;
    }

    public void connect(Context context, CallUserInfo userInfo, PikeClient pikeClient) {
        this.context = context == null ? null : context.getApplicationContext();
        this.userInfo = userInfo;
        this.pikeClient = pikeClient;
        sender.setPikeClient(pikeClient);
        loginStatus = pikeClient != null ? LOGIN_CONNECTED : LOGIN_NONE;
    }

    public PikeClient getPikeClient() {
        return pikeClient;
    }

    /**
     * Token of the long connection, kept with the Pike client's settings.
     */
    public void setToken(String token) {
        if (context != null) {
            PikeUtil.setToken(context, token);
        }
    }

    public CallUserInfo getUserInfo() {
        return userInfo;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public CallSession getCallSession() {
        return stateMachine.getSession();
    }

    public CallStateMachine getStateMachine() {
        return stateMachine;
    }

    public void addTextListener(CsCallClient.TextListener listener) {
        if (listener != null && !textListeners.contains(listener)) {
            textListeners.add(listener);
        }
    }

    public void removeTextListener(CsCallClient.TextListener listener) {
        textListeners.remove(listener);
    }

    /**
     * Calls a member: sends the INVITE (with the caller's user data) and, once it is on its way, the
     * call is CALLING under a new session id. Returns that id, or null when not connected.
     */
    public String startCall(String callee, short callMode, String uData) {
        if (loginStatus != LOGIN_CONNECTED || callee == null) {
            return null;
        }
        String sid = UUID.randomUUID().toString();
        String legid = UUID.randomUUID().toString();
        CSCallInvite invite = new CSCallInvite();
        invite.setSid(sid);
        invite.setLegid(legid);
        invite.setVcType(callMode);
        invite.setuData(uData);
        invite.setTs(System.currentTimeMillis());
        short appId = userInfo == null ? 0 : userInfo.getChannelId();
        invite.setMbers(new Member[]{new Member(callee, (byte) 1, callMode, appId, (short) 0, null)});
        if (!sender.send(invite)) {
            return null;
        }
        stateMachine.startCall(sid, legid, userInfo == null ? null : userInfo.getUid(), callMode);
        return sid;
    }

    /**
     * Hangs up the current call: the BYE goes up and the call ends here.
     */
    public void hangUp() {
        CallSessionImpl session = stateMachine.getSession();
        if (!session.isActive()) {
            return;
        }
        sender.send(new CSCallBye(session.getSessionId(), session.getLegid(), CallStateMachine.CODE_HANGUP, "hangup"));
        stateMachine.onCallBye(session.getSessionId(), session.getLegid(), "hangup", CallStateMachine.CODE_HANGUP);
    }

    /**
     * A message the Pike connection delivered: signalling goes to the protocol listener, anything
     * without a method to the text listeners.
     */
    public void onPikeMessage(String message) {
        String method = null;
        try {
            method = new JSONObject(message).optString("method", null);
        } catch (Exception e) {
            CallLog.error("CallSdkManager", "not json: " + e);
        }
        if (method != null) {
            protoListener.onProto(method, message);
            return;
        }
        for (CsCallClient.TextListener listener : textListeners) {
            listener.onText(message);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        AudioManager audio = audioManager();
        if (audio != null) {
            audio.setMicrophoneMute(muted);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setSpeakerOn(boolean on) {
        this.speakerOn = on;
        AudioManager audio = audioManager();
        if (audio != null) {
            audio.setSpeakerphoneOn(on);
        }
    }

    private AudioManager audioManager() {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
