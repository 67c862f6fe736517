/*
 * Shows an alert with a permission tip once a permission has been refused. Its OK button opens the
 * system app-details settings page for this package. Its Cancel button, or dismissing the dialog
 * with back or an outside touch, runs the caller's onCancel. OK never runs onCancel, so on that
 * path the caller gets no callback.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * After the user refused a permission the call needs: offers the app's settings screen, where it
 * can still be granted; onCancel runs when the user declines.
 */
public class PermissionDenyHelper {

    public static void handleDenied(final Activity activity, final Runnable onCancel) {
        // A finishing activity cannot host a new dialog window, so nothing is shown and onCancel
        // is not run either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(com.meituan.android.customerservice.kit.R.string.cs_voip_call_no_permission_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI selects this app's own entry in the settings screen.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Needed beside the Cancel button: back or an outside touch cancels
                        // without a click, while a button click dismisses instead, so onCancel
                        // runs once either way.
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                })
                .show();
    }
}
