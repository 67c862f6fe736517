/*
 * Stops a PerfListView from taking over a gesture that starts on a scroll view nested in one of
 * its items and scrolling along the same axis as the list. On each intercept pass,
 * onInterceptTouchEvent asks isTouchOnNestedScroll. That method finds the item under the touch,
 * gathers the matching scroll views inside it through collectNestedScrolls, and tests the raw
 * touch point against their screen rectangles. The yes or no answer goes straight into
 * requestDisallowInterceptTouchEvent.
 */
package com.meituan.msc.mmpviews.perflist.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.scroll.MPHorizontalScrollView;
import com.meituan.msc.mmpviews.scroll.MPScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 如果touch的是item内与list同方向的MPHorizontalScrollView、MPScrollView，那么禁止list拦截事件
 */
public class NestedScrollTouchListener implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        boolean isTouchInScrollX = isTouchOnNestedScroll(rv, e);
        // touch点在嵌套scroll内时，禁止rv拦截事件
        rv.requestDisallowInterceptTouchEvent(isTouchInScrollX);
        // Returning false means the listener never claims the gesture, so RecyclerView does not
        // route events to onTouchEvent here. The only effect is the disallow flag, which is set or
        // cleared again on every intercepted event.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    // touch点是否在内部的MPHorizontalScrollView、MPScrollView
    private boolean isTouchOnNestedScroll(RecyclerView rv, MotionEvent e) {
        // Only a PerfListView supplies the orientation used below; any other list is left free to
        // intercept.
        if (!(rv instanceof PerfListView)) {
            return false;
        }

        View touchChild = rv.findChildViewUnder(e.getX(), e.getY());
        if (touchChild == null) {
            return false;
        }

        // Any orientation other than VERTICAL is treated as horizontal, so the search then looks
        // for MPHorizontalScrollView.
        int orientation = ((PerfListView) rv).getOrientation();
        List<View> nestedScrolls = new ArrayList<>();
        collectNestedScrolls(touchChild, nestedScrolls, orientation == LinearLayoutManager.VERTICAL);

        if (nestedScrolls.size() == 0) {
            return false;
        }

        // touch点在这些scroll内部，取消list滚动
        int[] location = new int[2];
        for (View nestedScroll : nestedScrolls) {
            nestedScroll.getLocationOnScreen(location);
            // Raw screen coordinates are compared with each view's on-screen position, so the test
            // holds however deep the scroll view sits inside the item; the edges count as inside.
            if (e.getRawX() >= location[0]
                    && e.getRawX() <= (location[0] + nestedScroll.getWidth())
                    && e.getRawY() >= location[1]
                    && e.getRawY() <= (location[1] + nestedScroll.getHeight())) {
                return true;
            }
        }

        return false;
    }

    // 收集与list同方向的嵌套scroll view
    private void collectNestedScrolls(@Nullable View touchChild, @NonNull List<View> out, boolean vert) {
        if (touchChild == null) {
            return;
        }

        // A matching scroll view is added and its own children are not searched. Any other
        // ViewGroup is walked depth-first, and a plain view ends the branch.
        if ((vert && touchChild instanceof MPScrollView) || (!vert && touchChild instanceof MPHorizontalScrollView)) {
            out.add(touchChild);
        } else if (touchChild instanceof ViewGroup) {
            int childCount = ((ViewGroup) touchChild).getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectNestedScrolls(((ViewGroup) touchChild).getChildAt(i), out, vert);
            }
        }
    }
}
