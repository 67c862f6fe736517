package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;

/**
 * A tip bar over an activity (see SnackbarBuilder), which may keep margins from the screen edges.
 */
public class TipSnackbar extends SnackbarBuilder {

    public TipSnackbar(Activity activity, String text, int duration) {
        super(activity, text, duration);
    }

    public TipSnackbar setMargins(int left, int top, int right, int bottom) {
        margins(left, top, right, bottom);
        return this;
    }
}
