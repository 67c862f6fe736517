/*
 * A FrameLayout dialog body whose child views ButterKnife binds after inflation. The caller then
 * fills it through setters, and each setter hands a DynDialogParams to CommonDialogViewUtil
 * together with one of the bound views. onFinishInflate has to run before any setter, because the
 * setters use the bound views directly. Content gets a 9 dp paragraph gap, vice content has no
 * leading icon, and the check box always starts unchecked.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.base.common.ui.R2;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.view.MaxHeightScrollView;
import com.meituan.banma.router.banma.DynDialogParams;
import com.sankuai.meituan.mtimageloader.loader.ImageLoader;

public class CommonDialogView extends FrameLayout {

    private final Context context;
    /**
     * 21 dp converted to pixels once, when the class is loaded.
     */
    public static final int DEFAULT_PADDING = UiUtils.dp2px(21);

    @BindView(R2.id.iv_bg)
    ImageView mIvBg;

    @BindView(R2.id.tv_title)
    TextView mTvTitle;

    @BindView(R2.id.tv_content)
    TextView mTvContent;

    @BindView(R2.id.tv_vice_content)
    TextView mTvViceContent;

    @BindView(R2.id.check_box)
    CheckBox mCheckBox;

    @BindView(R2.id.scroll_view)
    MaxHeightScrollView scrollView;

    private DynDialogParams params;
    private Runnable lRunnable;
    private Runnable rRunnable;
    private CompoundButton.OnCheckedChangeListener checkListener;

    public CommonDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding fills the @BindView fields from the inflated children; a setter called before
        // this point would find them null.
        ButterKnife.bind(this);
    }

    public void setParams(DynDialogParams params) {
        this.params = params;
    }

    public void setLRunnable(Runnable lRunnable) {
        this.lRunnable = lRunnable;
    }

    public void setRRunnable(Runnable rRunnable) {
        this.rRunnable = rRunnable;
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setBackground(DynDialogParams params) {
        // The background image is shown only when there is no local banner id, no banner URL and a
        // non-empty background URL; in every other case the method returns and mIvBg keeps the
        // visibility the layout gave it.
        if (params.getLocalBannerResId() > 0 || !TextUtils.isEmpty(params.getBannerPicUrl())
                || (params.getLocalBannerResId() <= 0 && TextUtils.isEmpty(params.backgroundUrl))) {
            return;
        }

        mIvBg.setVisibility(VISIBLE);
        if (params.getLocalBannerResId() > 0) {
            mIvBg.setImageDrawable(getContext().getResources().getDrawable(params.getLocalBannerResId()));
        } else {
            ImageLoader.getInstance().with(context).load(params.getBackgroundUrl()).into(mIvBg);
        }

    }

    public void setTitle (DynDialogParams params) {
        CommonDialogViewUtil.setTitleText(mTvTitle, params);
    }


    public void setContent (DynDialogParams params) {
        // With 9 here, every line break in the content is followed by a gap of one line height
        // plus 9 dp.
        CommonDialogViewUtil.setContentText(getContext(), mTvContent, params, 9);
    }

    public void setViceContent (DynDialogParams params) {
        CommonDialogViewUtil.setViceContentText(getContext(), mTvViceContent, params, false);
    }

    public void setCheckBox (DynDialogParams params, CompoundButton.OnCheckedChangeListener checkListener) {
        // Uses the listener passed in, not the stored checkListener, and always passes checked as
        // false.
        CommonDialogViewUtil.bindCheckBox(mCheckBox, params, false, checkListener);
    }

    /**
     * The value reaches the scroll view unchanged.
     */
    public void setScrollMaxHeight(int dp) {
        scrollView.setMaxHeight(dp);
    }
}
