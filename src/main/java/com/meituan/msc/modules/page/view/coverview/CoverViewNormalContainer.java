/*
 * A cover-view container that hides the soft keyboard when a touch starts anywhere except the
 * input field that currently has focus. Its constructors, add/remove and attach/detach overrides
 * only defer to the base container. The added behaviour is in touch handling, which asks
 * CoverViewTouchUtils whether the touch hit the focused field before dismissing the input method.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.utils.InputMethodUtils;
import com.meituan.msc.dev.aop.TouchEventAop;

public class CoverViewNormalContainer extends ViewBaseContainer {

    public CoverViewNormalContainer(Context context) {
        super(context);
        initialize();
    }

    public CoverViewNormalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CoverViewNormalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void initialize() {
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        // Only ACTION_DOWN is checked, so one gesture hides the keyboard at most once. Touches on
        // the focused EditText are skipped so the field being edited keeps its keyboard, and
        // getHoldKeyboard can suppress hiding entirely.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !getHoldKeyboard()
                && !CoverViewTouchUtils.isTouchOnFocusedEditText(getContext(), event)) {
            InputMethodUtils.hideSoftInput(getContext(), getWindowToken(), 0);
        }
        // The event still reaches the base class whether or not the keyboard was hidden, and its
        // result is returned.
        return super.onTouchEvent(event);
    }

}
