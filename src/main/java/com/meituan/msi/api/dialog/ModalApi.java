/*
 * Shows a modal dialog with a title, a message, an optional cancel button and a confirm button,
 * then reports which button was pressed along with any typed text. A single dialog is reused
 * across calls while the activity stays the same, and it is dropped when the page switches or the
 * page is destroyed. Two feature switches change the behavior. With the first, the activity is
 * held only weakly and the dialog is dismissed on destroy without checks. The second hides the
 * left button when no cancel button is requested.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.view.View;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.lifecycle.HornConfig;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.util.FeatureSwitch;
import com.meituan.msi.view.ModalDialog;

import java.lang.ref.WeakReference;

public class ModalApi extends IPageLifecycleCallback implements IMsiApi, LifecycleObserver, HornConfig {

    /**
     * Set only while the window-leak switch is on, so the stored activity can still be collected.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Strong reference, set only while the window-leak switch is off.
     */
    private Activity activity;
    private ModalDialog dialog;

    //用于区分不同页面同时调用
    private int pageId = -1;

    @Override
    public void onPageChanged(int id, com.meituan.msi.bean.PageInfo bean) {
        // The dialog is also cleared here, so the next showModal builds a fresh one.
        if (pageId != id && pageId != -1 && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        pageId = id;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // With the switch on, any existing dialog is dismissed. With it off, dismissal is skipped
        // when the stored activity is already destroyed, and the dialog reference is kept.
        if (isDialogWindowLeakFixed()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } else {
            if (dialog != null && !activity.isDestroyed()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public IPageLifecycleCallback getPageLifecycleCallback() {
        return this;
    }

    private static boolean isDialogWindowLeakFixed() {
        return FeatureSwitch.isEnabled("1218200-83316854-fixDialogWindowLeak");
    }

    public static boolean isModalApiFixed() {
        return FeatureSwitch.isEnabled("1218200_83316855_fixModalApi");
    }

    @MsiApiMethod(name = "showModal", request = ModalParam.class, response = ModalResponse.class, onUiThread = true)
    public void showModal(ModalParam param, final ApiContext context) {

        if (Lifecycle.Event.ON_PAUSE.equals(context.getLifecycleEvent()) || context.getActivity() == null) {
            context.onError("fail to show dialog in background", ApiResultSender.buildError(58999));
            return;
        }

        String title = param.title;
        String message = param.content;
        boolean showCancel = param.showCancel;
        String cancel = param.cancelText;
        String cancelColor = param.cancelColor;
        String ok = param.confirmText;
        String okColor = param.confirmColor;

        Activity curActivity = context.getActivity();
        if (isDialogWindowLeakFixed()) {
            Activity weakActivityLeft = weakActivity == null ? null : weakActivity.get();
            // weakActivityLeft is null when nothing was stored or the activity was collected, and
            // since curActivity is non-null here, that forces a new dialog.
            if (dialog == null || weakActivityLeft != curActivity) {
                dialog = new ModalDialog(curActivity, param);
                weakActivity = new WeakReference<>(curActivity);
                // Back press and outside touches don't close the modal, so the user has to press a
                // button to close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        } else {
            if (dialog == null || activity != curActivity) {
                dialog = new ModalDialog(curActivity, param);
                activity = curActivity;
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        // When showCancel is false, the left button's text and listener are left as they were, and
        // the button is hidden only when the modal fix switch is on.
        if (showCancel) {
            dialog.setLeftTextColor(cancelColor);
            dialog.setLeftButton(cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModalResponse response = new ModalResponse();
                    // Typed text is returned only for editable modals whose input field exists and
                    // has non-null text; otherwise content stays unset.
                    if (param.editable && dialog.inputField != null && dialog.inputField.getText() != null) {
                        response.content = dialog.inputField.getText().toString();
                    }
                    response.cancel = true;
                    context.onSuccess(response);
                }
            });
        }
        if (isModalApiFixed()) {
            dialog.setLeftButtonVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        dialog.setRightTextColor(okColor);
        dialog.setRightButton(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModalResponse response = new ModalResponse();
                if (param.editable && dialog.inputField != null && dialog.inputField.getText() != null) {
                    response.content = dialog.inputField.getText().toString();
                }
                response.confirm = true;
                context.onSuccess(response);
            }
        });
        dialog.show();

    }
}
