/*
 * Touch listener wrapper that runs a check on every non-null event before delegating to a wrapped
 * listener; the check passes the event to NBridge.main3 under code 12 and logs the int result with
 * the elapsed milliseconds.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.detection.uiautomator;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class OnTouchListenerProxy implements View.OnTouchListener {
    private View.OnTouchListener origin;

    public OnTouchListenerProxy() {
    }

    private void check(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return;
        }
        long ts = System.currentTimeMillis();
        Object[] ret = NBridge.main3(12, new Object[]{motionEvent});
        // Result stays 0 when the call returns null.
        int result = 0;
        if (ret != null) {
            result = (int) ret[0];
        }
        MTGuardLog.debug(MTGuardLog.TAG, "检测结果：" + result + " use: " + (System.currentTimeMillis() - ts) + " ms");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view != null && motionEvent != null) {
            check(motionEvent);
        }
        // Without a wrapped listener the touch is reported as unhandled (false).
        return origin != null && origin.onTouch(view, motionEvent);
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Null is ignored, so an already wrapped listener is kept.
        if (onTouchListener == null) {
            return;
        }
        this.origin = onTouchListener;
    }
}
