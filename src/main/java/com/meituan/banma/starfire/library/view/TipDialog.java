/*
 * A one-message dialog with a confirm button; the message and listener set beforehand are applied
 * when the dialog is first created.
 */
package com.meituan.banma.starfire.library.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.starfire.library.R;

public class TipDialog extends Dialog{

    private TextView confirmButton;
    private TextView messageView;
    private OnConfirmListener listener;

    private String message;

    public TipDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It runs at the first show, so setMessage must be called before show(); later calls do
        // not update the text.
        setContentView(R.layout.dialog_tip);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        if(message != null) {
            messageView.setText(message);
        }
        confirmButton = (TextView) findViewById(R.id.dialog_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself; the listener has to do it.
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
