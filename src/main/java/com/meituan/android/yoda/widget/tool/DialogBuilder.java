/*
 * Collects a title, a list of items with their click listener, and a negative button; build turns
 * them into an AlertDialog in the library's dialog style, adding only the parts that were set.
 * Instances come only from with(activity), and the setters chain.
 */
package com.meituan.android.yoda.widget.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.meituan.android.yoda.R;

/**
 * Builds the list dialogs of the verification steps: a title, the items and a cancel button at
 * the bottom.
 */
public class DialogBuilder {
    private final Activity activity;
    private String title;
    private String[] items;
    private DialogInterface.OnClickListener itemListener;
    private String negativeText;
    private View.OnClickListener negativeListener;

    private DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static DialogBuilder with(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.YodaAlertDialogStyle);
        if (title != null) {
            builder.setTitle(title);
        }
        if (items != null) {
            builder.setItems(items, itemListener);
        }
        if (negativeText != null) {
            // The button is added with no listener so that it exists. Its real listener is
            // attached on show, because AlertDialog creates its buttons only when the dialog is
            // shown, and getButton returns null before that.
            builder.setNegativeButton(negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        // A listener put on the button view replaces the dialog's own handler, so pressing the
        // button no longer dismisses the dialog by itself. Without a listener, the button simply
        // dismisses it.
        if (negativeText != null && negativeListener != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
                }
            });
        }
        return dialog;
    }
}
