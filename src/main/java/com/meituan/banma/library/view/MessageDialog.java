/*
 * Builds the dialog's layout in code: a white rounded panel with a centered message above a
 * full-width confirm button. Without a listener, a click on the button dismisses the dialog. With
 * one, only the listener runs, and it must dismiss the dialog itself.
 */
package com.meituan.banma.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small modal message with one confirm button ("知道了"); the button reports to the action
 * listener, which decides whether to dismiss.
 */
public class MessageDialog extends Dialog {

    public interface OnDialogActionListener {
        void onAction();
    }

    private final TextView messageView;
    private final TextView actionView;
    /**
     * Null until set; setting it back to null restores dismiss-on-click.
     */
    private OnDialogActionListener listener;

    public MessageDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 20dp in pixels, truncated to an int; the button uses half of it vertically.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        messageView = new TextView(context);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        actionView = new TextView(context);
        actionView.setText("知道了");
        actionView.setTextColor(0xffff9900);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(pad, pad / 2, pad, pad / 2);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener replaces dismissal rather than adding to it, so a listener that
                // never calls dismiss() leaves the dialog open.
                if (listener != null) {
                    listener.onAction();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The back key and outside touches do not close it, so the button or code calling
        // dismiss() is the only way out.
        setCancelable(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    /** Clicks the confirm button, as the user would. */
    public void performAction() {
        // Goes through the button's click handler, so it dismisses the dialog or calls the
        // listener exactly as a tap would.
        actionView.performClick();
    }
}
