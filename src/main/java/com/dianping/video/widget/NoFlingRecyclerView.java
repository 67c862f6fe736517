/*
 * Gives a RecyclerView that only flings vertically; the three constructors just pass through to
 * RecyclerView.
 */
package com.dianping.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NoFlingRecyclerView extends RecyclerView {
    public NoFlingRecyclerView(Context context) {
        super(context);
    }

    public NoFlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Passing 0 for X drops any horizontal part, so a fling of (2000, 500) scrolls only
        // vertically at 500.
        return super.fling(0, velocityY);
    }
}
