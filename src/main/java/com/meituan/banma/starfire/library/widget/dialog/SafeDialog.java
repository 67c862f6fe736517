/*
 * Dialog whose show, dismiss and touch dispatch never let exceptions propagate. show and dismiss
 * run only while DialogUtils reports the context alive, and dismiss runs only while the dialog is
 * showing.
 */
package com.meituan.banma.starfire.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.meituan.banma.starfire.library.utils.DialogUtils;

public class SafeDialog extends Dialog {
    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (DialogUtils.isContextAlive(getContext())) {
            try {
                // Any exception from super.show is dropped, so a failed show just leaves the
                // dialog not showing.
                super.show();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void dismiss() {
        if (isShowing() && DialogUtils.isContextAlive(getContext())) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {

        }
        // Reached only when dispatch threw; the event is then reported as handled.
        return true;
    }
}
