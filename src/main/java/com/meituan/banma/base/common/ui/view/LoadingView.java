/*
 * Frame that shows a loading state and lets the user ask for a reload through a ReloadHandler. Its
 * children come from base_view_loading_layout, which onFinishInflate inflates into it and
 * ButterKnife binds, so the bound views stay null until then. Tapping the frame reloads only when
 * retry is enabled and a reload is pending. The retry button inside the layout calls the handler
 * directly.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.ui.R;

public class LoadingView extends FrameLayout {
    public interface ReloadHandler {
        void onReload();
    }

    private boolean pendingReload;
    private boolean retryEnabled;
    private ReloadHandler reloadHandler;
    private boolean showProgress;
    private boolean showNewErrorPage;

    @BindView(R.id.loading_text)
    TextView textView;
    @BindView(R.id.loading_progress)
    ProgressBar progress;

    @BindView(R.id.tv_waybill_detail_tip)
    TextView mTvWaybillDetailTip;

    @BindView(R.id.fl_content_container)
    LinearLayout mNewErrorContainer;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults: retry on, spinner shown, new error page off.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        retryEnabled = true;
        showProgress = true;
        showNewErrorPage = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.base_view_loading_layout, this);
        ButterKnife.bind(this);
        // The pending flag is cleared after the handler runs, so further taps do nothing until a
        // reload is pending again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryEnabled) {
                    if (pendingReload) {
                        showLoading();
                        if (reloadHandler != null) {
                            reloadHandler.onReload();
                        }
                        pendingReload = false;
                    }
                }
            }
        });
    }

    public void setReloadHandler(ReloadHandler handler) {
        this.reloadHandler = handler;
    }

    /**
     * Places the drawable resource above the text at its intrinsic size; 0 leaves the other sides
     * empty.
     */
    public void setTextImage(int id) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
    }

    /**
     * Loads through the application context and forces a square of size pixels; if the drawable is
     * null, the text is left unchanged.
     */
    public void setTextImage(int id, int size) {
        Drawable drawable = AppContext.get().getDrawable(id);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The spinner follows showProgress, while the text and the new error container are always
     * hidden.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        textView.setVisibility(View.GONE);
        mNewErrorContainer.setVisibility(View.GONE);
    }

    public void setShowNewErrorPage(boolean showNewErrorPage) {
        this.showNewErrorPage = showNewErrorPage;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Calls the handler without checking retryEnabled or pendingReload.
     */
    @OnClick(R.id.btn_waybill_detail_retry)
    public void onClickRetry() {
        if (reloadHandler != null) {
            reloadHandler.onReload();
        }
    }
}
