/*
 * Wraps a single view in a FrameLayout so that the view fills the wrapper.
 */
package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one cover view, filling it, so the cover view is laid and moved through its wrapper.
 */
public class MSCCoverViewWrapper extends FrameLayout {

    /**
     * Null when the wrapper is made by one of the three standard constructors.
     */
    protected View coverView;

    public MSCCoverViewWrapper(@NonNull Context context) {
        super(context);
    }

    public MSCCoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MSCCoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MSCCoverViewWrapper(Context context, View viewToWrap) {
        super(context);
        coverView = viewToWrap;
        // Calling super.addView skips any addView override in a subclass; index -1 appends the
        // view, and MATCH_PARENT makes it fill the wrapper.
        super.addView(viewToWrap, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
