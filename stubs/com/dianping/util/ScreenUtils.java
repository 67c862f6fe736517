package com.dianping.util;

import android.content.Context;

/**
 * Replacement for the screen helper of an outside utility library (not served): only what the code
 * calls.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
