/*
 * Builds simple one-button alert dialogs for a fragment activity. showMessageDialog shows an
 * informational dialog itself. createConfirmDialog only builds a dialog and returns it unshown,
 * routing its button and cancel events to a DialogCallback. Both give up, returning null where
 * they return a value, when the activity is null or finishing or when the message or button text
 * is empty.
 */
package com.meituan.android.scan.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

public class DialogUtils {

    /**
     * 展示消息对话框
     *
     * @param activity activity
     * @param msg      提示消息
     * @param btn      按钮
     */
    public static void showMessageDialog(FragmentActivity activity, String msg, String btn) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(btn)) {
            return;
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);

        builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Checked again immediately before show(), since the activity may have started finishing
        // while the dialog was built.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * onClick follows the positive button. onCancel follows a cancel such as the back key, not the
     * button, because a button dismiss is not a cancel.
     */
    public interface DialogCallback {
        void onClick();

        void onCancel();
    }

    public static AlertDialog createConfirmDialog(FragmentActivity activity, String msg, String btn, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(btn)) {
            return null;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);

        builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return builder.create();
    }
}
