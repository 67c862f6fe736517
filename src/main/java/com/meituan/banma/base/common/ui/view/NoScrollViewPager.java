/*
 * A ViewPager that ignores dragging. It reports no horizontal scroll, never intercepts touches and
 * consumes none, so touches fall through to its parent. Pages change only through code such as
 * setCurrentItem.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.msc.dev.aop.TouchEventAop;

public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally(int i) {
        // Reporting false here tells parents and scroll checks that this pager cannot scroll in
        // either direction.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The event is handed to TouchEventAop.recordTouchMove, then reported as not consumed.
        TouchEventAop.recordTouchMove(this, motionEvent);
        return false;
    }
}
