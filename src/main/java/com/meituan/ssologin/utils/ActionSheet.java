/*
 * Shows a list dialog pinned to the bottom of the screen for one Activity, one dialog at a time,
 * since each show first dismisses the previous one. The picked row's index goes to the listener. A
 * finishing Activity or a null list makes show do nothing.
 */
package com.meituan.ssologin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * Menu of choices that slides up from the bottom of the screen.
 */
public class ActionSheet {

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void show(List<? extends CharSequence> items, final ItemSelectListener listener) {
        if (activity.isFinishing() || items == null) {
            return;
        }
        dismiss();
        // create() is used rather than the builder's show() so the window gravity can be set
        // before the dialog appears.
        dialog = new AlertDialog.Builder(activity)
                .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
