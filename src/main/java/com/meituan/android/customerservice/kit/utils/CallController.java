/*
 * Registers itself with the shared state machine when built and ties an Activity's keep-screen-on
 * flag to whether it is resumed and the current call is active. resume, pause and release update
 * the flag directly; each state change is posted to the UI thread, which refreshes the flag and
 * finishes the activity once the state is ENDED. release is what unregisters it, so until then the
 * machine holds this listener and through it the activity.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.meituan.android.customerservice.callbase.bean.proto.inner.MeetingCodeItems;
import com.meituan.android.customerservice.cscallsdk.CallListener;
import com.meituan.android.customerservice.cscallsdk.CallSdkManager;
import com.meituan.android.customerservice.cscallsdk.state.CallStateMachine;

/**
 * Ties a call screen to the current call: while the screen is in front and a call is on, the
 * screen stays on; when the call ends, the screen closes.
 */
public class CallController implements CallListener {

    private final Activity activity;
    private boolean resumed;

    public CallController(Activity activity) {
        this.activity = activity;
        // Changes arrive from here on, even before resume is first called.
        CallSdkManager.getInstance().getStateMachine().addListener(this);
    }

    public void resume() {
        resumed = true;
        updateScreenOn();
    }

    public void pause() {
        resumed = false;
        updateScreenOn();
    }

    public void release() {
        resumed = false;
        // resumed is cleared before the last update, so that update always clears the
        // keep-screen-on flag.
        CallSdkManager.getInstance().getStateMachine().removeListener(this);
        updateScreenOn();
    }

    private void updateScreenOn() {
        if (activity.getWindow() == null) {
            return;
        }
        if (resumed && CallSdkManager.getInstance().getCallSession().isActive()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCallStateChanged(String sid, final int state) {
        // The state machine can report on any thread, so window changes and finish are posted to
        // the UI thread; state is final so the runnable can read it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScreenOn();
                // isFinishing keeps finish from being called on an activity already closing.
                if (state == CallStateMachine.STATE_ENDED && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onCallEnd(String sid, int code, String reason) {
    }

    @Override
    public void onNetWeak(String sid, MeetingCodeItems[] members) {
    }
}
