package com.meituan.android.mrn.component.Touchable;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * A React view that dims to its active opacity while pressed and hands a completed press to
 * handleTouch.
 */
public class MTouchableOpacity extends ReactViewGroup {
    private float touchableOpacity = 0.2f;

    public MTouchableOpacity(Context context) {
        super(context);
    }

    public void setTouchableOpacity(float opacity) {
        touchableOpacity = opacity;
    }

    public float getTouchableOpacity() {
        return touchableOpacity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(touchableOpacity);
                return true;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    handleTouch(event, getTouchData());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                return true;
            default:
                return true;
        }
    }

    /**
     * A press on this view; data is what the caller attaches to it (the box touchable expects its
     * click config and the target react tag).
     */
    public void handleTouch(MotionEvent event, Object... data) {
    }

    /**
     * What a press hands to handleTouch: nothing for a plain touchable.
     */
    protected Object[] getTouchData() {
        return new Object[0];
    }

    /**
     * 0 for a plain touchable; subclasses name their kind.
     */
    public int getTouchableType() {
        return 0;
    }
}
