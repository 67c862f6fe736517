package com.meituan.android.customerservice.kit.floating.window;

import android.view.View;

/**
 * Handle to view attached to display, typically this is a window.
 */
public interface FloatingDisplay extends View.OnAttachStateChangeListener {
    /**
     * show the attached view, returns whether it is shown.
     */
    boolean show();

    /**
     * hide the attached view.
     */
    void hide();

    /**
     * set the visibility of the attached view.
     *
     * @param visibility view visibility.
     */
    void setVisibility(int visibility);

    /**
     * set the position of view, for window manager display, that's the layout params position.
     */
    void setPosition(int gravity, int x, int y);

    /**
     * attach view to this display.
     *
     * @param view view to show
     * @param width target width
     * @param height target height
     */
    void attach(View view, int width, int height);

    /**
     * set display state listener
     */
    void setListener(DisplayStateListener onVisibilityChangedListener);
}
