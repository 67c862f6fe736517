package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;

/**
 * A short message bar over an activity (see SnackbarBuilder); type and style 1 or more show it dark.
 */
public class ToastBar extends SnackbarBuilder {

    public ToastBar(Activity activity, String text, int duration) {
        super(activity, text, duration);
    }

    public static ToastBar make(Activity activity, String text, int duration) {
        return new ToastBar(activity, text, duration);
    }

    @Override
    public ToastBar setGravity(int gravity) {
        super.setGravity(gravity);
        return this;
    }

    public ToastBar setType(int type) {
        setMode(type > 0 ? 1 : 0);
        return this;
    }

    public ToastBar setStyle(int style) {
        setMode(style > 0 ? 1 : 0);
        return this;
    }
}
