/*
 * Loading dialog with two spinner layouts, one alone and one with a message line, switched by
 * whether a non-empty message was set. Views are inflated in the constructor, so setLoadingMessage
 * works before show. show and dismiss go through SafeDialog first. They then restart or stop both
 * CustomLoadingView animators, including the hidden one.
 */
package com.meituan.banma.starfire.library.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.starfire.library.R;

public class LoadingDialog extends SafeDialog {
    private static final String TAG = "c";

    private RelativeLayout containerWithoutMsg;
    private CustomLoadingView loadingViewWithoutMsg;
    private RelativeLayout containerWithMsg;
    private CustomLoadingView loadingViewWithMsg;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_progress_dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        containerWithoutMsg = (RelativeLayout) view.findViewById(R.id.loading_container_without_msg);
        loadingViewWithoutMsg = (CustomLoadingView) view.findViewById(R.id.loading_view_without_msg);
        containerWithMsg = (RelativeLayout) view.findViewById(R.id.loading_container_with_msg);
        loadingViewWithMsg = (CustomLoadingView) view.findViewById(R.id.loading_view_with_msg);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        setContentView(view);
        if (getWindow() != null) {
            // Clearing FLAG_DIM_BEHIND leaves the content behind the dialog undimmed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setLoadingMessage(String message) {
        if (messageView == null) {
            return;
        }
        // A null or empty message switches back to the spinner-only container and leaves the old
        // text in messageView.
        if (!TextUtils.isEmpty(message)) {
            // Visibility is compared first so that setVisibility runs only on a real change.
            if (containerWithoutMsg != null
                    && containerWithoutMsg.getVisibility() != View.GONE) {
                containerWithoutMsg.setVisibility(View.GONE);
            }
            if (containerWithMsg != null
                    && containerWithMsg.getVisibility() != View.VISIBLE) {
                containerWithMsg.setVisibility(View.VISIBLE);
            }
            messageView.setText(message);
        } else {
            if (containerWithoutMsg != null
                    && containerWithoutMsg.getVisibility() != View.VISIBLE) {
                containerWithoutMsg.setVisibility(View.VISIBLE);
            }
            if (containerWithMsg != null
                    && containerWithMsg.getVisibility() != View.GONE) {
                containerWithMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (loadingViewWithoutMsg != null) {
            // Calling onFinishInflate restarts each animator that dismiss stopped. It runs after
            // super.show whether or not SafeDialog actually showed the window.
            loadingViewWithoutMsg.onFinishInflate();
        }
        if (loadingViewWithMsg != null) {
            loadingViewWithMsg.onFinishInflate();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both spinners are stopped after super.dismiss, whether or not SafeDialog actually
        // dismissed.
        if (loadingViewWithoutMsg != null) {
            loadingViewWithoutMsg.stop();
        }
        if (loadingViewWithMsg != null) {
            loadingViewWithMsg.stop();
        }
    }
}
