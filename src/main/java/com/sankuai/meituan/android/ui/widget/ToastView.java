package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.widget.Toast;

/**
 * A toast over an activity; duration -1 is short, anything else long.
 */
public class ToastView {

    private final Toast toast;

    public ToastView(Activity activity, String text, int duration) {
        toast = Toast.makeText(activity, text, duration == -1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }
}
