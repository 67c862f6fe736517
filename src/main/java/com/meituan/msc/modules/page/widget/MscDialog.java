/*
 * Builds the whole dialog in code in its constructor: a white vertical panel holding a title, a
 * message and a row of two buttons. The title and both buttons stay hidden until they are set.
 * Callers set the text and the buttons, then show the dialog. Padding values are raw pixels, not
 * dp.
 */
package com.meituan.msc.modules.page.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain message dialog: a title, a message and up to two buttons. A button closes the dialog,
 * then runs its listener (which may be null).
 */
public class MscDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button firstButton;
    private final Button secondButton;

    public MscDialog(Context context) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 40, 48, 24);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, 24, 0, 24);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // END pushes the buttons to the trailing edge; the first button sits before the second.
        buttons.setGravity(Gravity.END);
        firstButton = new Button(context);
        firstButton.setVisibility(View.GONE);
        secondButton = new Button(context);
        secondButton.setVisibility(View.GONE);
        buttons.addView(firstButton);
        buttons.addView(secondButton);
        root.addView(buttons);
        setContentView(root);
        // The window background is made transparent so only the white panel shows, not the default
        // dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource, then goes through the CharSequence overload so the title is also
        // made visible.
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setFirstButton(CharSequence text, View.OnClickListener listener) {
        bindButton(firstButton, text, listener);
    }

    public void setSecondButton(CharSequence text, View.OnClickListener listener) {
        bindButton(secondButton, text, listener);
    }

    /**
     * Calling this again on the same button replaces its text and listener; the button is shown
     * even if the text is null or empty.
     */
    private void bindButton(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that opens another dialog runs after this one
                // has closed.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
