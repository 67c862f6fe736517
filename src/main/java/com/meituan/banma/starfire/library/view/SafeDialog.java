/*
 * A dialog whose show and dismiss run only while DialogUtils reports the context alive, and which
 * swallows exceptions from show, dismiss and touch dispatch.
 */
package com.meituan.banma.starfire.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.meituan.banma.starfire.library.utils.DialogUtils;

public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    public void dismiss() {
        // It dismisses only a showing dialog with a live context; otherwise the call does nothing.
        if (isShowing()) {
            boolean isContextAlive = DialogUtils.isContextAlive(getContext());
            if (isContextAlive) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception i) {
            // After an exception the touch is reported as consumed, so no other handler receives
            // it.
            return true;
        }
    }

    @Override
    public void show() {
        boolean isContextAlive = DialogUtils.isContextAlive(getContext());
        if (isContextAlive) {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }
}
