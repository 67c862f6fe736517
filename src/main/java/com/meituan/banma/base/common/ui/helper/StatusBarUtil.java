/*
 * Reads the system status_bar_height dimension through the app context. Any failure, including a
 * missing resource, is logged and yields 0, and non-positive values are also reported as 0.
 */
package com.meituan.banma.base.common.ui.helper;

import android.content.res.Resources;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;

public class StatusBarUtil {

    public static int getStatusBarHeight() {
        int height;
        try {
            Resources resources = AppContext.getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Throwable throwable) {
            Logger.log("StatusBarUtil", "get height failed: " + throwable.getMessage());
            height = 0;
        }
        return height > 0 ? height : 0;
    }
}
