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

/**
 * When callout is true, children live in calloutSubviews instead of the view hierarchy. All
 * callout accessors are no-ops returning null or 0 when callout is false.
 */
public class MPCoverViewGroup extends MPBaseViewGroup implements CoverMarker {
    private boolean callout;
    private String markerId;
    private double scrollTop;
    private List<View> calloutSubviews = new ArrayList<>();

    public MPCoverViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // A view bound to a marker takes the size handed in by its parent.
        if (MSCRenderConfig.isCoverViewCalloutEnabled() && !TextUtils.isEmpty(this.markerId)) {
            int mode = View.MeasureSpec.getMode(i);
            int mode2 = View.MeasureSpec.getMode(i2);
            int size = View.MeasureSpec.getSize(i);
            int size2 = View.MeasureSpec.getSize(i2);
            // Mode 0 is UNSPECIFIED. If both dimensions are constrained or both sizes are
            // non-zero, the spec sizes are taken directly. Otherwise the previous measured size is
            // kept.
            if ((mode != 0 && mode2 != 0) || (size != 0 && size2 != 0)) {
                setMeasuredDimension(View.MeasureSpec.getSize(i), View.MeasureSpec.getSize(i2));
                // Requests a fresh layout pass at the size just set.
                forceLayout();
                return;
            } else {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                return;
            }
        }
        super.onMeasure(i, i2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        TouchEventAop.recordTouchMove(this, motionEvent);
        // The touch is recorded first in every case. Marker-bound views then return false so they
        // never consume touches.
        if (MSCRenderConfig.isCoverViewCalloutEnabled() && !TextUtils.isEmpty(this.markerId)) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setScrollTop(double d) {
        this.scrollTop = d;
    }

    public void setMarkerId(String str) {
        this.markerId = str;
    }

    @Override
    public String getMarkerId() {
        return this.markerId;
    }

    public void setCallout(boolean z) {
        if (MSCRenderConfig.isCoverViewCalloutEnabled()) {
            // Ignored when the config is off, so callout stays false and the callout list is never
            // used.
            this.callout = z;
        }
    }

    public boolean isCallout() {
        return this.callout;
    }

    public void addCalloutSubview(int i, View view) {
        if (this.callout) {
            // The index must be between 0 and size; List.add throws otherwise. get and remove
            // below need 0 to size-1.
            this.calloutSubviews.add(i, view);
        }
    }

    public View getCalloutSubview(int i) {
        if (this.callout) {
            return this.calloutSubviews.get(i);
        }
        return null;
    }

    public void removeCalloutSubview(int i) {
        if (this.callout) {
            this.calloutSubviews.remove(i);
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

    public View findCalloutSubviewByMarkerId(String str) {
        if (this.callout) {
            // The first match wins. A null id matches a child whose marker id is also null.
            for (View view : this.calloutSubviews) {
                if ((view instanceof CoverMarker) && TextUtils.equals(str, ((CoverMarker) view).getMarkerId())) {
                    return view;
                }
            }
            return null;
        }
        return null;
    }

    public void applyScrollTop() {
        // Only the first child is checked. scrollTop defaults to 0 until setScrollTop is called.
        if (getDelegate().hasOverflowScroll()) {
            View childAt = getChildAt(0);
            if (childAt instanceof OverflowScrollView) {
                ((OverflowScrollView) childAt).setScrollTop(this.scrollTop);
            }
        }
    }
}
