/*
 * Shows the current page's URL as a small, scrolling, gray label on top of the page when the
 * debug_show_page_path preference is on. The label is added to the PageViewWrapper each time the
 * hook runs. It is placed below whatever bars cover the top of the page.
 */
package com.meituan.msc.dev.aop;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msc.modules.page.view.PageViewWrapper;

/**
 * 在当前页面创建并显示浮动的页面路径标签
 */
public class PagePathDebugAop {
    public static void showPagePathOverlay(PageViewWrapper pageViewWrapper, Context context) {
        boolean showPagePath = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_show_page_path", false);
        if (pageViewWrapper != null && showPagePath) {
            TextView pagePathTv = createPathTextView(pageViewWrapper);

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;

            int statusBarHeight = DisplayUtil.getStatusBarHeight();
            int navigationH = CustomNavigationBar.getFixedHeight();
            boolean isFullScreen = pageViewWrapper.isFullscreen();
            boolean isTabPage = pageViewWrapper.getRuntime().getRuntimeConfig().isTabPage(pageViewWrapper.getUrl());

            params.leftMargin = 10;
            params.rightMargin = 10;
            // The top offset depends on what covers the top of the page. It is nothing in
            // fullscreen, only the status bar on tab pages, and the status bar plus the fixed
            // custom navigation bar otherwise. For example, a status bar of 24 and a navigation
            // bar of 48 give 72 on a normal page.
            if (isFullScreen) {
                params.topMargin = 0;
            } else if (isTabPage) {
                params.topMargin = statusBarHeight + 0;
            } else { // 自定义导航条高度
                params.topMargin = statusBarHeight + navigationH;
            }
            pageViewWrapper.addView(pagePathTv, params);
        }
    }

    private static TextView createPathTextView(PageViewWrapper pageViewWrapper) {
        TextView pagePathTv = new TextView(pageViewWrapper.getContext());
        pagePathTv.setText(pageViewWrapper.getUrl());
        pagePathTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        pagePathTv.setSingleLine();
        pagePathTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever. setSelected(true) is needed because a marquee
        // only scrolls while its view is selected.
        pagePathTv.setMarqueeRepeatLimit(-1);
        pagePathTv.setSelected(true);
        pagePathTv.setBackgroundColor(Color.LTGRAY);

        return pagePathTv;
    }
}
