/*
 * Turns a view's touch events into "onTouchStart", "onTouchMove", "onTouchEnd" and "onTouchCancel"
 * events sent through a NativeViewContext. Each event carries every pointer's id and position in
 * dp. setTouchTracking stores one CoverTouchListener per view under a tag key and switches its
 * tracking on or off. It only creates that listener when tracking is first turned on. A helper
 * instance keeps the last reported position and the pointer that started the gesture between
 * calls, so move events are only sent once that pointer has travelled further than the touch slop.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.MapUtils;
import com.meituan.msc.modules.api.msi.NativeViewContext;

public final class MSCCoverViewTouchHelper {
    private final int touchSlop;
    private int lastX = 0;
    private int lastY = 0;
    /**
     * A value of -1 means no gesture is active. It is set on the first down event and cleared on
     * up.
     */
    private int activePointerId = -1;
    /**
     * Set to true on the first move that passes the slop check. The shown code never clears it.
     */
    boolean moved = false;

    public MSCCoverViewTouchHelper(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    private static TouchInfo[] collectTouches(MotionEvent motionEvent) {
        TouchInfo[] touchInfoArr = new TouchInfo[motionEvent.getPointerCount()];
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            // Positions are converted from px to dp with DisplayUtil, so the script side receives
            // density-independent coordinates.
            touchInfoArr[i] = new TouchInfo(motionEvent.getPointerId(i), DisplayUtil.pxToDp(motionEvent.getX(i)), DisplayUtil.pxToDp(motionEvent.getY(i)));
        }
        return touchInfoArr;
    }

    public static void setTouchTracking(View view, NativeViewContext nativeViewContext, Boolean bool) {
        // A null flag leaves any existing listener and tracking state unchanged.
        if (bool == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // The tag key is the hash of "msc_touch", so repeated calls reuse the same listener
        // instead of adding a new one.
        if (view.getTag("msc_touch".hashCode()) != null) {
            CoverTouchListener tag = (CoverTouchListener) view.getTag("msc_touch".hashCode());
            if (bool.booleanValue() != tag.isTracking()) {
                tag.setTracking(bool.booleanValue());
            }
        } else if (bool.booleanValue()) {
            CoverTouchListener coverTouchListener = new CoverTouchListener(nativeViewContext, ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
            view.setTag("msc_touch".hashCode(), coverTouchListener);
            view.setOnTouchListener(coverTouchListener);
        }
    }

    public void handleTouchEvent(MotionEvent motionEvent, NativeViewContext nativeViewContext) {
        String str;
        int actionMasked = motionEvent.getActionMasked();
        // The masked actions 0, 1, 2 and 3 are Android's DOWN, UP, MOVE and CANCEL. Other actions,
        // such as extra pointers going down, give a null name, so no event is sent.
        if (actionMasked == 0) {
            lastY = (int) motionEvent.getY();
            lastX = (int) motionEvent.getX();
            activePointerId = motionEvent.getPointerId(0);
            str = "onTouchStart";
        } else if (actionMasked == 1) {
            activePointerId = -1;
            str = "onTouchEnd";
        } else if (actionMasked != 2) {
            str = actionMasked != 3 ? null : "onTouchCancel";
        } else {
            int i = activePointerId;
            // A move is dropped if no pointer is active, if that pointer has left the event, or if
            // both axes are within the slop. Example: with slop 8 and last position (100,100), a
            // move to (105,109) gives dy 9 > 8, so it is sent and (105,109) becomes the new
            // reference point.
            if (i == -1 ||
                    motionEvent.findPointerIndex(i) == -1 ||
                    ((int) Math.abs(motionEvent.getY(motionEvent.findPointerIndex(activePointerId)) - lastY) <= touchSlop && (int) Math.abs(motionEvent.getX(motionEvent.findPointerIndex(activePointerId)) - lastX) <= touchSlop)) return;
            lastY = (int) motionEvent.getY(motionEvent.findPointerIndex(activePointerId));
            lastX = (int) motionEvent.getX(motionEvent.findPointerIndex(activePointerId));
            moved = true;
            str = "onTouchMove";
        }
        if (str != null) {
            nativeViewContext.dispatchEvent(str, MapUtils.of("touches", collectTouches(motionEvent)));
        }
    }

    @Keep
    private static class TouchInfo {
        public int id;
        public double x;
        public double y;

        public TouchInfo(int id, double x, double y) {
            this.id = id;
            this.x = x;
            this.y = y;
        }
    }
}
