/*
 * Draggable overlay base for the debug views. Every touch goes to a GestureDetector that turns
 * taps into the single and double click callbacks and scrolls into translation, accumulated in
 * offsetX and offsetY and clamped to the screen. attachTo moves the view onto an activity's decor
 * view so it sits above the page content.
 */
package com.meituan.msc.dev.devtools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.dev.aop.TouchEventAop;

public class FloatView extends FrameLayout {
    /**
     * Screen size is read once at construction and used as the drag bounds.
     */
    private final float screenWidth = DisplayUtil.getRealScreenWidth();
    private final float screenHeight = DisplayUtil.getRealScreenHeight();
    private float offsetX;
    private float offsetY;
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(FloatView.this);
                return true;
            }
            return false;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // onSingleTapUp fires without waiting to rule out a double tap, so the first tap of a
            // double tap also reaches the single-click listener.
            if (singleClickListener != null) {
                singleClickListener.onSingleClick(FloatView.this);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drag distance is measured from the gesture's down event; each axis moves only if the
            // result stays in bounds: left above 0 and right inside the screen width, top below a
            // tenth of the height and bottom inside it, so with height 2000 the top must pass 200.
            final float dragDistanceX = e2.getX() - e1.getX();
            final float dragDistanceY = e2.getY() - e1.getY();
            if (offsetX + dragDistanceX > 0
                    && offsetX + dragDistanceX + getMeasuredWidth() < screenWidth) {
                FloatView.this.setTranslationX(offsetX + dragDistanceX);
                offsetX = e2.getX() - e1.getX() + offsetX;
            }
            if (offsetY + dragDistanceY > screenHeight * 1.0 / 10
                    && offsetY + dragDistanceY + getMeasuredHeight() < screenHeight) {
                FloatView.this.setTranslationY(offsetY + dragDistanceY);
                offsetY = e2.getY() - e1.getY() + offsetY;
            }
            return true;
        }
    });

    private OnSingleClickListener singleClickListener;
    private OnDoubleClickListener doubleClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        return mGestureDetector.onTouchEvent(event);
    }

    public interface OnSingleClickListener {
        void onSingleClick(View view);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.doubleClickListener = onDoubleClickListener;
    }

    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        this.singleClickListener = onSingleClickListener;
    }

    public FloatView(Context context) {
        super(context);

        setBackgroundColor(Color.GRAY);
        getBackground().setAlpha(100);
        // Before layout, top is 0, so setY becomes translationY 200 and offsetY starts there;
        // getInitialY runs during construction, so overrides must not rely on subclass fields.
        setY(getInitialY());
        offsetY = getTranslationY();
        setPadding(10, 5, 10, 5);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void attachTo(final Activity activity) {
        // A view can have only one parent, so it is removed from any previous one before addView.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(this);
    }

    public void attachWithId(Activity activity, int id) {
        setId(id);
        attachTo(activity);
    }

    public int getInitialY() {
        return 200;
    }

}
