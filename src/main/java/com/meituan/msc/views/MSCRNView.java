package com.meituan.msc.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.jse.bridge.IRuntimeDelegate;

/**
 * The view a native page is shown in: it holds the page's root view and hands every touch that
 * reaches the page to its touch listener (e.g. the frame-rate monitor) before the views see it.
 */
public class MSCRNView extends FrameLayout {

    public interface TouchEventListener {
        void onTouchEvent(MotionEvent ev);
    }

    @Nullable
    private ReactRootView reactRootView;
    @Nullable
    private IRuntimeDelegate runtime;
    @Nullable
    private TouchEventListener touchEventListener;

    public MSCRNView(Context context) {
        super(context);
    }

    /**
     * Binds the view to the page's runtime; the listener (may be null) gets the page's touches.
     */
    public void init(@Nullable IRuntimeDelegate runtime, @Nullable TouchEventListener touchEventListener) {
        this.runtime = runtime;
        this.touchEventListener = touchEventListener;
    }

    @Nullable
    public IRuntimeDelegate getRuntime() {
        return runtime;
    }

    public void setReactRootView(ReactRootView rootView) {
        if (reactRootView != null && reactRootView.getParent() == this) {
            removeView(reactRootView);
        }
        reactRootView = rootView;
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Nullable
    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEventListener != null) {
            touchEventListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
