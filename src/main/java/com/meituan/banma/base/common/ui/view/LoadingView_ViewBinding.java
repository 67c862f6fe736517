/*
 * Binds LoadingView's fields to views found under the given source and routes retry button clicks
 * to onClickRetry. The constructor fills the target fields and fails if a required view is missing
 * or has the wrong type. unbind clears those fields and the listener. It may run only once,
 * because a second call throws IllegalStateException.
 */
package com.meituan.banma.base.common.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meituan.banma.base.common.ui.R;

public class LoadingView_ViewBinding implements Unbinder {
    private LoadingView target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View retryView;

    @UiThread
    public LoadingView_ViewBinding(final LoadingView target, View source) {
        this.target = target;

        View view;
        target.textView = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'textView'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'progress'", ProgressBar.class);
        target.mTvWaybillDetailTip = Utils.findRequiredViewAsType(source, R.id.tv_waybill_detail_tip, "field 'mTvWaybillDetailTip'", TextView.class);
        target.mNewErrorContainer = Utils.findRequiredViewAsType(source, R.id.fl_content_container, "field 'mNewErrorContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_waybill_detail_retry, "method 'onClickRetry'");
        retryView = view;
        // The debouncing listener filters rapid repeat clicks before calling onClickRetry.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRetry();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoadingView target = this.target;
        // A null target marks the bindings as already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.textView = null;
        target.progress = null;
        target.mTvWaybillDetailTip = null;
        target.mNewErrorContainer = null;

        // Detaching the listener stops the button from calling back into the released target.
        retryView.setOnClickListener(null);
        retryView = null;
    }

}
