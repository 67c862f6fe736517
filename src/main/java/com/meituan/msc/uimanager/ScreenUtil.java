package com.meituan.msc.uimanager;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display the page is shown on.
 */
public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
