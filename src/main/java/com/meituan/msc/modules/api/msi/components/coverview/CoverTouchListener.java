package com.meituan.msc.modules.api.msi.components.coverview;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.modules.api.msi.NativeViewContext;

/**
 * Sends the touches on a cover view to JS while tracking is on; the view still handles them (a
 * scroll view scrolls).
 */
public class CoverTouchListener implements View.OnTouchListener {

    private final NativeViewContext viewContext;
    private final MSCCoverViewTouchHelper touchHelper;
    private boolean tracking = true;

    public CoverTouchListener(NativeViewContext viewContext, int touchSlop) {
        this.viewContext = viewContext;
        this.touchHelper = new MSCCoverViewTouchHelper(touchSlop);
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (tracking && viewContext != null) {
            touchHelper.handleTouchEvent(event, viewContext);
        }
        return false;
    }
}
