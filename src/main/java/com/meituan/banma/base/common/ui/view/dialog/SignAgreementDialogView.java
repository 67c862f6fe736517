/*
 * A FrameLayout dialog body whose background, title, content and vice content views ButterKnife
 * binds after inflation. Content and vice content go through DynDialogTextUtil with a 12 dp
 * paragraph gap and a leading question icon, while the title is set as plain text. setBackground
 * only fetches the background image through the image loader and does not touch mIvBg.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.base.common.ui.R2;
import com.meituan.banma.router.banma.DynDialogParams;
import com.sankuai.meituan.mtimageloader.options.ImageLoadOptions;
import com.sankuai.meituan.mtimageloader.loader.ImageLoader;

public class SignAgreementDialogView extends FrameLayout {

    @BindView(R2.id.iv_bg)
    ImageView mIvBg;

    @BindView(R2.id.tv_title)
    TextView mTvTitle;

    @BindView(R2.id.tv_content)
    TextView mTvContent;

    @BindView(R2.id.tv_vice_content)
    TextView mTvViceContent;

    public SignAgreementDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }


    public void setBackground(DynDialogParams params) {
        // With no background URL nothing is fetched.
        if (TextUtils.isEmpty(params.backgroundUrl)) {
            return;
        }
        // The fetch turns off memory caching, turns on disk caching and passes a listener with no
        // overrides, so nothing in this method uses the loaded result.
        ImageLoader.getInstance().load(params.backgroundUrl)
                .cacheType(3)
                .memoryCache(false)
                .diskCache(true)
                .fetch(new ImageLoadOptions.ImageLoadListener() {});
    }


    public void setTitle (DynDialogParams params) {
        // The title is set as given; an empty title leaves the view visible with no text.
        mTvTitle.setText(params.getTitle());
    }

    public void setContent (DynDialogParams params) {
        // With 12 here, each line break in the content is followed by a gap of one line height
        // plus 12 dp.
        DynDialogTextUtil.setContent(getContext(), params, mTvContent, 12);
    }

    public void setViceContent (DynDialogParams params) {
        DynDialogTextUtil.setViceContent(getContext(), params, mTvViceContent, true);
    }
}
