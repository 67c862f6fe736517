package com.meituan.msc.modules.page.view;

import com.meituan.msc.common.utils.DisplayUtil;

/**
 * The navigation bar a page draws under the status bar when its config asks for a custom one.
 */
public class CustomNavigationBar {

    private static final float FIXED_HEIGHT_DP = 44;

    /**
     * The bar's height in pixels; it does not change with the page.
     */
    public static int getFixedHeight() {
        return DisplayUtil.dpToPxInt(FIXED_HEIGHT_DP);
    }
}
