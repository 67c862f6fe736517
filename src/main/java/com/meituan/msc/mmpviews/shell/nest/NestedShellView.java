/*
 * Outer shell view group that keeps one inner view laid out over the shell's full area.
 * setInnerView only records the view and does not add it as a child. A layout-change listener,
 * registered once, calls layoutInnerView after the shell is laid out.
 */
package com.meituan.msc.mmpviews.shell.nest;

import android.content.Context;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;

/**
 * 这是一个外壳的ViewGroup，里面只有一个被packed的View
 */
public abstract class NestedShellView<T extends View> extends MPBaseViewGroup {
    private T innerView;
    private boolean layoutListenerAdded;

    public NestedShellView(Context context) {
        super(context);
    }

    /**
     * A layout listener is added only once, the first time a different inner view is set; later
     * calls add nothing.
     */
    public void setInnerView(T innerView) {
        // Passing the instance already stored returns without doing anything.
        if (this.innerView != innerView) {
            // 为outerView添加layout change监听，使innerView始终铺满outerView
            if (!layoutListenerAdded) {
            layoutListenerAdded = true;
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    layoutInnerView();
                }
            });
            }
            this.innerView = innerView;
        }
    }

    /**
     * Uses the shell's current size, e.g. a 300×120 shell lays the inner view out at (0, 0, 300,
     * 120).
     */
    protected void layoutInnerView() {
        this.innerView.layout(0, 0, this.getWidth(), this.getHeight());
    }

    public T getInnerView() {
        return innerView;
    }
}
