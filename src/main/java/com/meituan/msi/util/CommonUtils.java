package com.meituan.msi.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.meituan.msi.MsiContext;

/**
 * Sizes of the system bars and the text of an error for the log.
 */
public class CommonUtils {

    /**
     * "tag: ExceptionClass: message"; the tag alone without a throwable.
     */
    public static String buildErrorMessage(String tag, Throwable e) {
        if (e == null) {
            return tag;
        }
        return tag + ": " + e.getClass().getName() + ": " + e.getMessage();
    }

    /**
     * The status bar height of this device in pixels; 0 when the system does not say.
     */
    public static int getStatusBarHeight() {
        Resources resources = MsiContext.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The action bar height of the app's theme in pixels; 0 when the theme has none.
     */
    public static int getActionBarHeight() {
        Context context = MsiContext.getContext();
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return attrs.getDimensionPixelSize(0, 0);
        } finally {
            attrs.recycle();
        }
    }
}
