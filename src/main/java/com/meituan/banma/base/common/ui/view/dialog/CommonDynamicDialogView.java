/*
 * A height-limited scroll view holding a content TextView and a vice content TextView, which
 * ButterKnife binds after inflation and DynDialogTextUtil fills. Content is passed a margin of 0,
 * so line breaks get no extra gap, and vice content gets no leading icon.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.base.common.ui.R2;
import com.meituan.banma.base.common.ui.view.MaxHeightScrollView;
import com.meituan.banma.router.banma.DynDialogParams;

/**
 * 可以动态填充文本内容的弹窗内部
 */
public class CommonDynamicDialogView extends MaxHeightScrollView {

    @BindView(R2.id.base_tv_content)
    TextView mTvContent;

    @BindView(R2.id.base_tv_vice_content)
    TextView mTvViceContent;

    public CommonDynamicDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The setters below use the views bound here, so they must not run before inflation
        // finishes.
        ButterKnife.bind(this);
    }

    public void setContent (DynDialogParams params) {
        DynDialogTextUtil.setContent(getContext(), params, mTvContent, 0);
    }

    public void setViceContent(DynDialogParams params) {
        DynDialogTextUtil.setViceContent(getContext(), params, mTvViceContent, false);
    }
}
