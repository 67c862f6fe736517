/*
 * Shows an alert with one OK button and a message resource. The builder keeps the dialog object it
 * built last, and its show() builds one first when none exists yet.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog that tells the user how to grant a permission.
 */
public class PermissionTipDialog {

    private final int messageRes;

    /**
     * Package-private, so outside code creates it through PermissionTipBuilder.
     */
    PermissionTipDialog(int messageRes) {
        this.messageRes = messageRes;
    }

    public AlertDialog show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            // Returns null instead of a dialog when the activity is absent or finishing, so
            // callers must check.
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static class PermissionTipBuilder {
        private int messageRes;
        private PermissionTipDialog dialog;

        public PermissionTipBuilder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public PermissionTipDialog build() {
            dialog = new PermissionTipDialog(messageRes);
            return dialog;
        }

        public AlertDialog show(Activity activity) {
            // A setMessage after build() has no effect here; the dialog built earlier keeps its
            // old message until build() is called again.
            return (dialog != null ? dialog : build()).show(activity);
        }
    }
}
