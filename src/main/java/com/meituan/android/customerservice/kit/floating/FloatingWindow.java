package com.meituan.android.customerservice.kit.floating;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.customerservice.kit.floating.window.DisplayStateListener;
import com.meituan.android.customerservice.kit.floating.window.FloatingDisplay;
import com.meituan.android.customerservice.kit.floating.window.WindowManagerDisplay;

/**
 * Builder-style wrapper over a WindowManager-backed display; the setters return this for chaining.
 */
public class FloatingWindow {
    private FloatingDisplay display;

    private boolean shown;

    private boolean enabled;

    public FloatingWindow(Application application) {
        display = new WindowManagerDisplay(application);
        enabled = true;
    }

    /**
     * 设置 view 给悬浮窗
     *
     * @param view        被设置的 view
     * @return 构造出的 FloatingWindow
     */
    public FloatingWindow setView(View view) {
        return attachView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置 view 给悬浮窗
     *
     * @param view        被设置的 view
     * @param width       view 的宽度
     * @param height      view 的高度
     * @return 构造出的 FloatingWindow
     */
    public FloatingWindow attachView(View view, int width, int height) {
        display.attach(view, width, height);
        return this;
    }

    /**
     * 设置 window 的显示位置
     *
     * @param gravity     gravity
     * @param x           x 轴偏移值
     * @param y           y 轴偏移值
     * @return 构造出的 FloatingWindow
     */
    public FloatingWindow setPosition(int gravity, int x, int y) {
        display.setPosition(gravity, x, y);
        return this;
    }

    public FloatingWindow setVisibilityListener(DisplayStateListener onVisibilityChangedListener) {
        display.setListener(onVisibilityChangedListener);
        return this;
    }

    /**
     * 显示悬浮窗并返回悬浮窗对象
     *
     * @return 构造出的 FloatingWindow
     */
    public FloatingWindow show() {
        // Repeated calls are no-ops once shown. shown only becomes true when display.show()
        // returns true, so a show still waiting on permission can be retried.
        if (shown) return this;

        if (display.show()) {
            // Visibility is set after show because the display only reports visibility changes
            // while the view is attached.
            display.setVisibility(View.VISIBLE);
            this.shown = true;
        }
        return this;
    }

    /**
     * 删除当前悬浮窗
     */
    public void dismiss() {
        // Hiding also marks a WindowManagerDisplay as dismissed, so a later permission grant will
        // not add its view.
        display.hide();
        shown = false;
        enabled = false;
    }
}
