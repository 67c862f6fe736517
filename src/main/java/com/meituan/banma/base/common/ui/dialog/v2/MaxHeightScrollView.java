/*
 * A ScrollView that wraps one vertical LinearLayout, so views can be stacked through addContent
 * and scroll once they exceed an optional height cap. Every constructor calls init, which builds
 * that inner layout and presets the margins and padding. BmDialog's builder inflates this view,
 * sets the cap and feeds it content.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meituan.banma.base.common.ui.UiUtils;

/**
 * {@link ScrollView} + {@link LinearLayout}
 */
public class MaxHeightScrollView extends ScrollView {
    private LinearLayout contentLayout;
    private int maxHeight = 0;

    public MaxHeightScrollView(Context context) {
        super(context);
        init();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView accepts a single child, so all content goes into this layout rather than into
        // the scroll view itself.
        addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Gives the scroll view 12 dp above and 6 dp at each side within a LinearLayout parent,
        // plus 15 dp left and 6 dp right padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtils.dp2px(12);
        layoutParams.leftMargin = UiUtils.dp2px(6);
        layoutParams.rightMargin = UiUtils.dp2px(6);
        setPadding(UiUtils.dp2px(15), 0, UiUtils.dp2px(6), 0);
        setLayoutParams(layoutParams);
    }

    public void addContent(View view) {
        if (contentLayout != null && view != null) {
            contentLayout.addView(view);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A maxHeight of 0 means no cap and normal measuring. Otherwise the height spec is
        // replaced by AT_MOST maxHeight pixels; for example, 600 lets the view shrink to fit short
        // content but never grow past 600 px, and anything taller scrolls.
        if (maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int spec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, spec);
        }
    }
}
