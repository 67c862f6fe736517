/*
 * Container view whose behaviour changes when the cover view callout switch is on. With a markerId
 * set, it sizes itself from the parent's measure spec and does not consume touches. With callout
 * set, children are kept in a private list instead of being attached, and that list can be
 * searched by marker id. scrollTop is only stored by setScrollTop and is pushed to an
 * OverflowScrollView child when applyScrollTop is called.
 */
package com.meituan.msc.mmpviews.coverview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.mmpviews.shell.scroll.OverflowScrollView;

import java.util.ArrayList;
import java.util.List;

public class MPCoverViewGroup extends MPBaseViewGroup implements CoverMarker {
    private boolean callout;
    private String markerId;
    private double scrollTop;
    /**
     * Children held here are never attached to the view hierarchy; the list is read and written
     * only while callout is true.
     */
    private List<View> calloutSubviews = new ArrayList<>();

    public MPCoverViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A view bound to a marker takes the size handed in by its parent.
        if (MSCRenderConfig.isCoverViewCalloutEnabled() && !TextUtils.isEmpty(this.markerId)) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // The parent's size is used when both modes are specified or both sizes are non-zero;
            // for example, an UNSPECIFIED width with size 0 falls through to the else branch.
            if ((widthMode != View.MeasureSpec.UNSPECIFIED && heightMode != View.MeasureSpec.UNSPECIFIED) || (widthSize != 0 && heightSize != 0)) {
                setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
                // Requests a fresh layout pass so children are positioned against the newly
                // imposed size.
                forceLayout();
                return;
            } else {
                // Keeps the previous measured size, which is 0 by 0 if the view was never measured
                // before.
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        TouchEventAop.recordTouchMove(this, motionEvent);
        if (MSCRenderConfig.isCoverViewCalloutEnabled() && !TextUtils.isEmpty(this.markerId)) {
            // Returning false lets the touch go to views underneath; the touch is still recorded
            // first.
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setScrollTop(double scrollTop) {
        this.scrollTop = scrollTop;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    @Override
    public String getMarkerId() {
        return this.markerId;
    }

    public void setCallout(boolean callout) {
        // When the switch is off, callout stays false and every callout list method below becomes
        // a no-op or returns null/0.
        if (MSCRenderConfig.isCoverViewCalloutEnabled()) {
            this.callout = callout;
        }
    }

    public boolean isCallout() {
        return this.callout;
    }

    public void addCalloutSubview(int index, View view) {
        // Indexes follow List rules: an index above the current size throws
        // IndexOutOfBoundsException.
        if (this.callout) {
            this.calloutSubviews.add(index, view);
        }
    }

    public View getCalloutSubview(int index) {
        if (this.callout) {
            return this.calloutSubviews.get(index);
        }
        return null;
    }

    public void removeCalloutSubview(int index) {
        if (this.callout) {
            this.calloutSubviews.remove(index);
        }
    }

    public void clearCalloutSubviews() {
        if (this.callout) {
            this.calloutSubviews.clear();
        }
    }

    public int getCalloutSubviewsCount() {
        if (this.callout) {
            return this.calloutSubviews.size();
        }
        return 0;
    }

    /**
     * Linear scan returning the first CoverMarker whose id equals markerId; a null markerId
     * matches a view whose id is also null.
     */
    public View findCalloutSubviewByMarkerId(String markerId) {
        if (this.callout) {
            for (View view : this.calloutSubviews) {
                if ((view instanceof CoverMarker) && TextUtils.equals(markerId, ((CoverMarker) view).getMarkerId())) {
                    return view;
                }
            }
            return null;
        }
        return null;
    }

    public void applyScrollTop() {
        // scrollTop is applied only when the delegate reports overflow scroll and the first child
        // is an OverflowScrollView; otherwise the stored value waits for a later call.
        if (getDelegate().hasOverflowScroll()) {
            View childAt = getChildAt(0);
            if (childAt instanceof OverflowScrollView) {
                ((OverflowScrollView) childAt).setScrollTop(this.scrollTop);
            }
        }
    }
}
