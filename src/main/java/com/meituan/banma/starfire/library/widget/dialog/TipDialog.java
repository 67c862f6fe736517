/*
 * Message dialog with a confirm button. The message is kept in a field so it can be set before the
 * layout exists. onCreate, which runs when the dialog is first created or shown, applies that
 * message and wires the button to the confirm listener.
 */
package com.meituan.banma.starfire.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.starfire.library.R;

public class TipDialog extends Dialog {

    private TextView messageView;
    private TextView confirmButton;

    private String message;

    private OnConfirmListener confirmListener;

    public TipDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        // A null message leaves whatever text the layout defines.
        if (message != null) {
            messageView.setText(message);
        }
        confirmButton = (TextView) findViewById(R.id.dialog_btn);
        // The click only notifies the listener and does not dismiss the dialog, so the listener
        // must do that if needed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Before onCreate only the field changes; after it, the visible text is updated at once as
     * well.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
