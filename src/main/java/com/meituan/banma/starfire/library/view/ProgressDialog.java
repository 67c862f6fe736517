/*
 * Loading dialog with two layouts, a spinner alone or a spinner with a message. setMessage
 * switches between them, show() calls onFinishInflate on both loading views, and dismiss() stops
 * both.
 */
package com.meituan.banma.starfire.library.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.widget.dialog.CustomLoadingView;

public class ProgressDialog extends SafeDialog {
    private static final String TAG = "c";
    private RelativeLayout containerWithoutMsg;
    private CustomLoadingView loadingView;
    private RelativeLayout containerWithMsg;
    private CustomLoadingView loadingViewWithMsg;
    private TextView messageView;

    public ProgressDialog(Context context) {
        // Uses the custom_progress_dialog style; the views are built right away, so setMessage
        // works before show().
        super(context, R.style.custom_progress_dialog);
        this.initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's layout parameters are ignored; setContentView
        // then attaches it.
        View rootView =  LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        this.containerWithoutMsg = (RelativeLayout)rootView.findViewById(R.id.loading_container_without_msg);
        this.loadingView = (CustomLoadingView)rootView.findViewById(R.id.loading_view_without_msg);
        this.containerWithMsg = (RelativeLayout)rootView.findViewById(R.id.loading_container_with_msg);
        this.loadingViewWithMsg = (CustomLoadingView)rootView.findViewById(R.id.loading_view_with_msg);
        this.messageView = (TextView)rootView.findViewById(R.id.tv_msg);
        this.setContentView(rootView);
        if(this.getWindow() != null) {
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    public void setMessage(String message) {
        if(this.messageView != null) {
            // A non-empty message shows the message layout and sets its text. Null or empty
            // switches back to the spinner-only layout without clearing the old text.
            if(!TextUtils.isEmpty(message)) {
                // Visibility is changed only when it differs, which avoids repeated setVisibility
                // calls.
                if(this.containerWithoutMsg != null && this.containerWithoutMsg.getVisibility() != View.GONE) {
                    this.containerWithoutMsg.setVisibility(View.GONE);
                }

                if(this.containerWithMsg != null && this.containerWithMsg.getVisibility() != View.VISIBLE) {
                    this.containerWithMsg.setVisibility(View.VISIBLE);
                }

                this.messageView.setText(message);
            } else {
                if(this.containerWithoutMsg != null && this.containerWithoutMsg.getVisibility() != View.VISIBLE) {
                    this.containerWithoutMsg.setVisibility(View.VISIBLE);
                }

                if(this.containerWithMsg != null && this.containerWithMsg.getVisibility() != View.GONE) {
                    this.containerWithMsg.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first, then both loading views are stopped, whichever layout was
        // visible.
        super.dismiss();
        if(this.loadingView != null) {
            this.loadingView.stop();
        }

        if(this.loadingViewWithMsg != null) {
            this.loadingViewWithMsg.stop();
        }

    }

    @Override
    public void show() {
        super.show();
        if(this.loadingView != null) {
            // Both loading views get onFinishInflate after the window is shown, including the one
            // in the hidden layout.
            this.loadingView.onFinishInflate();
        }

        if(this.loadingViewWithMsg != null) {
            this.loadingViewWithMsg.onFinishInflate();
        }

    }


}
