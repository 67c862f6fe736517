package com.sankuai.titans.protocol.webview.titlebar;

import android.graphics.drawable.Drawable;

/**
 * How a container draws its title bar: icon and drawable resource ids, colours and sizes (-1 for
 * the theme's own), and whether the bar and its progress line show.
 */
public interface TitleBarConfig {

    int getBackIcon();

    int getShareIcon();

    int getSearchIcon();

    int getHomeAsUpIcon();

    int getCloseIcon();

    int getProgressDrawable();

    Drawable getTitleBarBackground();

    int getTitleBarHeight();

    int getTitleBarBackgroundColor();

    int getTitleTextColor();

    int getTitleTextSize();

    int getButtonTextColor();

    boolean isShowTitleBar();

    boolean isShowProgress();
}
