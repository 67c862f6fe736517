/*
 * Shared base for floating displays: keeps the attached view and listener, and turns visibility
 * changes and window attach or detach into listener codes 1 shown, 2 hidden and 3 detached.
 */
package com.meituan.android.customerservice.kit.floating.window;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;

public abstract class AbstractFloatingDisplay implements FloatingDisplay {
    protected Context context;

    protected View view;

    private DisplayStateListener listener;

    public AbstractFloatingDisplay(Context context) {
        this.context = context;
    }

    @Override
    public void attach(View view, int width, int height) {
        this.view = view;
        // attach must run before setVisibility, which dereferences view.
        this.view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void setListener(DisplayStateListener onVisibilityChangedListener) {
        this.listener = onVisibilityChangedListener;
    }

    @Override
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
        // Events are sent only while the view is in a window, so visibility set before the window
        // is added reports nothing; the attach callback itself reports 1.
        if (null != listener && ViewCompat.isAttachedToWindow(view)) {
            if (visibility == View.VISIBLE) {
                listener.onStateChanged(1);
            } else {
                listener.onStateChanged(2);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (null != listener) {
            listener.onStateChanged(1);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (null != listener) {
            listener.onStateChanged(3);
        }
    }
}
