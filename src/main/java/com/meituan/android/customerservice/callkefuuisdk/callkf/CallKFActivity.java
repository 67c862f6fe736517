/*
 * Drives one call screen: onCreate wires the views, registers the activity as the CallManager
 * listener and either shows an active session's state or starts a new call from the intent's JSON.
 * State changes from the SDK arrive through onCallStateChanged, are moved to the UI thread and
 * drawn by showState, which also runs the talk timer. Leaving the screen mid-call registers and
 * shows a floating window under one fixed id; resuming or reaching the ended state dismisses it,
 * and onDestroy removes the listener and stops the timer.
 */
package com.meituan.android.customerservice.callkefuuisdk.callkf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.customerservice.callbase.base.CallCallback;
import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingCodeItems;
import com.meituan.android.customerservice.callbase.call.CallType;
import com.meituan.android.customerservice.callkefuuisdk.R;
import com.meituan.android.customerservice.callkefuuisdk.widget.CallKFKeyboardView;
import com.meituan.android.customerservice.cscallsdk.CallListener;
import com.meituan.android.customerservice.cscallsdk.CallManager;
import com.meituan.android.customerservice.cscallsdk.CallSdkManager;
import com.meituan.android.customerservice.cscallsdk.CallSession;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;
import com.meituan.android.customerservice.kit.call.CallBaseFragmentActivity;
import com.meituan.android.customerservice.kit.floating.FloatingManager;
import com.meituan.android.customerservice.kit.floating.FloatingWindow;
import com.meituan.android.customerservice.kit.widget.CallTalkingView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The customer-service call screen: calls the number of the call info it is started with
 * (EXTRA_CALL_INFO, a JSON object: callNumber, callName, displayNumber and the call's other
 * parameters) and shows the call: calling, ringing, then the talk time, with the mute, hang-up and
 * speaker panel and the dial pad. Left during a call, the call goes on in a floating window; the
 * screen closes when the call ends.
 */
public class CallKFActivity extends CallBaseFragmentActivity implements CallListener, View.OnClickListener {

    /**
     * Intent extra key whose value must be a JSON object string, parsed by callInfo.
     */
    public static final String EXTRA_CALL_INFO = "call_info";
    /**
     * Fixed id under which FloatingManager keeps this call's window, so register, show and dismiss
     * all refer to the same entry.
     */
    private static final String FLOATING_ID = "cs_voip_call";

    private TextView stateView;
    private CallTalkingView talkingView;
    private CallKFKeyboardView keyboardView;
    private CallDurationTimer durationTimer;
    private CallFloatView floatView;
    /**
     * Toggle state that starts false each time the screen is created; each tap flips it and pushes
     * the new value to CallManager.
     */
    private boolean muted;
    private boolean speakerOn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_voip_activity_call);
        stateView = (TextView) findViewById(R.id.tv_call_state);
        talkingView = (CallTalkingView) findViewById(R.id.call_talking);
        keyboardView = (CallKFKeyboardView) findViewById(R.id.call_keyboard);
        talkingView.setClickListener(this);
        findViewById(R.id.tv_call_keyboard).setOnClickListener(this);
        keyboardView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View key) {
                // Appends the tapped key's label to the current input, e.g. input "12" and key "3"
                // give "123".
                keyboardView.setInputText(keyboardView.getNumberInput().getText().toString() + ((TextView) key).getText());
            }
        });
        // The timer writes the talk time into stateView, the same view that shows the calling and
        // ringing text.
        durationTimer = new CallDurationTimer(stateView);
        JSONObject info = callInfo();
        ((TextView) findViewById(R.id.tv_call_name)).setText(info.optString("callName"));
        ((TextView) findViewById(R.id.tv_call_number)).setText(info.optString("displayNumber", info.optString("callNumber")));
        // Registering before the call starts lets state changes caused by startCall reach
        // showState.
        CallManager.getInstance().setCallListener(this);
        CallSession session = CallSdkManager.getInstance().getCallSession();
        // With a session already active the screen shows its current state instead of placing a
        // second call.
        if (session.isActive()) {
            showState(session.getCallState());
        } else {
            startCall(info);
        }
    }

    private JSONObject callInfo() {
        // A missing or malformed extra yields an empty object, so the optString reads give ""
        // instead of throwing.
        String info = getIntent().getStringExtra(EXTRA_CALL_INFO);
        try {
            return info == null ? new JSONObject() : new JSONObject(info);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void startCall(JSONObject info) {
        HashMap<String, String> params = new HashMap<>();
        // Copies every top-level key of the call info as a string; a nested object or array
        // becomes its JSON text through optString.
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, info.optString(key));
        }
        // CallManagerImpl.requestCall uses only the "uData" entry of params; the mechanism sent is
        // the ordinal of APP_TO_PHONE, which is 1.
        CallManager.getInstance().requestCall(info.optString("callNumber"), (short) CallType.APP_TO_PHONE.ordinal(), params,
                new CallCallback() {
                    @Override
                    public void onSuccess(String sid) {
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        // On failure, such as CallManagerImpl's -1 "not connected", the text is
                        // set and the screen closes right after.
                        stateView.setText(R.string.cs_voip_call_failed);
                        finish();
                    }
                });
    }

    private void showState(int state) {
        // Mute and speaker controls are shown only while talking; INVISIBLE keeps their space in
        // the layout.
        talkingView.setMuteAndSpeakerVisibility(state == CallStateMachine.STATE_TALKING ? View.VISIBLE : View.INVISIBLE);
        if (state == CallStateMachine.STATE_CALLING) {
            stateView.setText(R.string.cs_voip_call_calling);
        } else if (state == CallStateMachine.STATE_RINGING) {
            stateView.setText(R.string.cs_voip_call_ringing);
        } else if (state == CallStateMachine.STATE_TALKING) {
            stateView.setText("00:00");
            // Once talking starts, the timer takes over stateView from the "00:00" written just
            // before.
            durationTimer.start();
        } else if (state == CallStateMachine.STATE_ENDED) {
            durationTimer.stop();
            stateView.setText(R.string.cs_voip_call_ended);
            // The call is over, so any floating window is removed even while the screen is in the
            // background.
            dismissFloating();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_hangup) {
            // Hang-up is sent to CallSdkManager; this handler changes no view itself.
            CallSdkManager.getInstance().hangUp();
        } else if (id == R.id.icon_mute) {
            // The flag is flipped first and then sent, so it always holds the value last pushed to
            // the SDK.
            muted = !muted;
            CallManager.getInstance().setMuted(muted);
        } else if (id == R.id.icon_speaker) {
            speakerOn = !speakerOn;
            CallManager.getInstance().setSpeakerOn(speakerOn);
        } else if (id == R.id.tv_call_keyboard) {
            // Toggles the dial pad; INVISIBLE rather than GONE keeps the layout from shifting.
            keyboardView.setVisibility(keyboardView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        CallSession session = CallSdkManager.getInstance().getCallSession();
        // A screen left with no active call gets no floating window.
        if (!session.isActive()) {
            return;
        }
        // Built on the Application context so the window can outlive this activity.
        floatView = new CallFloatView(getApplication());
        FloatingManager.getInstance().register(FLOATING_ID, new FloatingWindow(getApplication()).setView(floatView));
        FloatingManager.getInstance().show(FLOATING_ID);
        // Timing starts only if the call is already talking, counting from the session's start
        // time.
        if (session.getCallState() == CallStateMachine.STATE_TALKING) {
            floatView.startTiming(session.getStartTime());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen removes any floating window made in onUserLeaveHint.
        dismissFloating();
    }

    private void dismissFloating() {
        // The float's timer is stopped before the reference is dropped; the dismiss below runs
        // whether or not a float existed.
        if (floatView != null) {
            floatView.stopTiming();
            floatView = null;
        }
        FloatingManager.getInstance().dismiss(FLOATING_ID);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps state callbacks from reaching a destroyed activity, and the timer is
        // stopped for the same reason.
        CallManager.getInstance().removeCallListener(this);
        durationTimer.stop();
        super.onDestroy();
    }

    @Override
    public void onCallStateChanged(String sid, final int state) {
        // The callback can come from a thread other than the main one, so the view update is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(state);
            }
        });
    }

    /**
     * Nothing happens here; the ended view comes from STATE_ENDED through onCallStateChanged.
     */
    @Override
    public void onCallEnd(String sid, int code, String reason) {
    }

    @Override
    public void onNetWeak(String sid, MeetingCodeItems[] members) {
    }
}
