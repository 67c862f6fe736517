/*
 * Wraps Android dialogs for one Context and keeps at most one progress, one confirm and one list
 * dialog referenced at a time. Every show path first checks that the context is not a finishing
 * Activity, so calls that arrive after the screen closes are dropped silently. A confirm or list
 * dialog replaces any earlier one of its kind by dismissing it before the new one is built. The
 * progress dialog is made once and reused with each new message. The many alias methods all lead
 * into showLoading, hideLoading, showConfirm, showTitledListDialog and the dismiss methods, and
 * release and destroy both clear all three dialogs.
 */
package com.meituan.ssologin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.meituan.ssologin.AppResources;

import java.util.List;

/**
 * Dialogs of the SSO screens: one progress dialog, one confirm dialog and one list dialog at a
 * time for the screen it belongs to.
 */
public class DialogHelper {

    /**
     * onConfirm runs for the positive button and onCancel for the negative one; the negative
     * button appears only when a callback is given.
     */
    public interface CaptchaCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Receives the zero-based position of the picked row in the list handed to the list dialog.
     */
    public interface FeedbackListCallback {
        void onItemSelected(int index);
    }

    private final Context context;
    private ProgressDialog progressDialog;
    private AlertDialog confirmDialog;
    private AlertDialog listDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * A non-Activity context always counts as alive; an Activity counts only until it starts
     * finishing, so no dialog is put on a screen that is going away.
     */
    private boolean isAlive() {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public void showLoading(String message) {
        if (!isAlive()) {
            return;
        }
        // Made lazily once and non-cancelable, so back presses or outside taps cannot close it;
        // later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // The isShowing check stops a repeated call from showing an already visible dialog again;
        // only the text changes.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void show(String message) {
        showLoading(message);
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void hideLoading() {
        // Does nothing when no progress dialog was ever made or it is already hidden; the instance
        // is kept for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void dismiss() {
        hideLoading();
    }

    public void hide() {
        hideLoading();
    }

    public void showMessage(String message) {
        showConfirm(message, null);
    }

    /**
     * A message with OK (onConfirm) and cancel (onCancel); with a null callback only OK.
     */
    public void showConfirm(String message, final CaptchaCallback callback) {
        // The labels come from the platform's own cancel and OK strings, passed as negative then
        // positive.
        showConfirm(message, callback, context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
    }

    /**
     * A message with a negative (onCancel) and a positive (onConfirm) button of the given labels.
     */
    public void showConfirm(String message, final CaptchaCallback callback, String negative, String positive) {
        if (!isAlive()) {
            return;
        }
        // An open confirm dialog is dismissed first, so a new message replaces the old one instead
        // of stacking on it.
        dismissDialog();
        // setCancelable(false) leaves the buttons as the only way to close it, and AlertDialog
        // closes itself after a button click.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppResources.Style.sso_common_alert_dialog_style)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        // With a null callback only the positive button is added, which is how showMessage gets a
        // plain OK message.
        if (callback != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCancel();
                }
            });
        }
        // builder.show() creates and shows the dialog in one step; the reference is kept so
        // dismissDialog can close it later.
        confirmDialog = builder.show();
    }

    public void showConfirmDialog(String message, CaptchaCallback callback) {
        showConfirm(message, callback);
    }

    public void showConfirmDialog(String message, CaptchaCallback callback, String negative, String positive) {
        showConfirm(message, callback, negative, positive);
    }

    public void dismissDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // The reference is dropped even when the dialog was already closed, so a stale dialog is
        // not dismissed again.
        confirmDialog = null;
    }

    /**
     * A list to pick one item from; the index goes to the callback.
     */
    public void showTitledListDialog(String title, List<? extends CharSequence> items, final FeedbackListCallback callback) {
        // A null list is ignored. An empty list still shows a dialog with no rows.
        if (!isAlive() || items == null) {
            return;
        }
        dismissList();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppResources.Style.sso_common_alert_dialog_style)
                .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onItemSelected(which);
                        }
                    }
                });
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        listDialog = builder.show();
    }

    public void showChoiceDialog(String title, List<? extends CharSequence> items, FeedbackListCallback callback) {
        showTitledListDialog(title, items, callback);
    }

    public void showListDialog(List<? extends CharSequence> items, FeedbackListCallback callback) {
        showTitledListDialog(null, items, callback);
    }

    public void showList(List<? extends CharSequence> items, FeedbackListCallback callback) {
        showTitledListDialog(null, items, callback);
    }

    public void showFeedbackList(List<? extends CharSequence> items, FeedbackListCallback callback) {
        showTitledListDialog(null, items, callback);
    }

    public void dismissList() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    /**
     * Closes the progress, confirm and list dialogs, in that order.
     */
    public void dismissAll() {
        hideLoading();
        dismissDialog();
        dismissList();
    }

    public void release() {
        dismissAll();
    }

    public void destroy() {
        dismissAll();
    }
}
