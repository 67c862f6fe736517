/*
 * Judges from a stream of touch events whether the latest release completes a tap, remembering the
 * time and dp position of the last down between calls.
 */
package com.meituan.msc.mmpviews.radio;

import android.view.MotionEvent;

import com.meituan.msc.uimanager.PixelUtil;

/**
 * A tap is a release within 3dp of the down point and less than 251ms after it. ACTION_CANCEL
 * is not a tap.
 */
public class TapDetector {
    private long downTime;
    private float downX;
    private float downY;

    public boolean isTap(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                long movedTime = System.currentTimeMillis();
                long touchTime = movedTime - downTime;
                float x = event.getX();
                float y = event.getY();
                float xMovement = Math.abs(PixelUtil.pxToDp(x) - downX);
                float yMovement = Math.abs(PixelUtil.pxToDp(y) - downY);
                // Distance is measured in a straight line in dp. For example, a release 2dp right
                // and 2dp down from the down point is about 2.83dp away.
                double touchSlop = Math.sqrt(Math.pow(xMovement, 2) + Math.pow(yMovement, 2));
                return touchSlop < 3 && touchTime < 251;
            // Records the down point, then falls through to default, so a down event itself never
            // counts as a tap.
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = PixelUtil.pxToDp(event.getX());
                downY = PixelUtil.pxToDp(event.getY());
            default:
                return false;
        }
    }
}
