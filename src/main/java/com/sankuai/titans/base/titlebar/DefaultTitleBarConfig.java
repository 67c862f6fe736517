/*
 * Supplies a fixed title bar setup through the TitleBarConfig interface. It gives drawable ids for
 * the back, share, search, close and progress visuals and a dimension id for the height. It
 * returns no background drawable and -1 for the colour and text size values. The title bar and the
 * progress bar are always shown.
 */
package com.sankuai.titans.base.titlebar;

import android.graphics.drawable.Drawable;

import com.sankuai.titans.base.R;
import com.sankuai.titans.protocol.webview.titlebar.TitleBarConfig;

/**
 * 默认实现
 */
public class DefaultTitleBarConfig implements TitleBarConfig {
    @Override
    public int getBackIcon() {
        // Uses the same drawable as getHomeAsUpIcon, so changing only one of the two makes those
        // icons differ.
        return R.drawable.titans_ic_home_as_up_indicator;
    }

    @Override
    public int getShareIcon() {
        return R.drawable.titans_ic_action_share;
    }

    @Override
    public int getSearchIcon() {
        return R.drawable.titans_base_ic_action_search;
    }

    @Override
    public int getHomeAsUpIcon() {
        return R.drawable.titans_ic_home_as_up_indicator;
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.titans_left_title_bar_close;
    }

    @Override
    public int getProgressDrawable() {
        return R.drawable.titans_horizontal_progress;
    }

    @Override
    public Drawable getTitleBarBackground() {
        return null;
    }

    @Override
    public int getTitleBarHeight() {
        // Returns a dimension resource id, not a pixel height, so the value must be resolved
        // through resources before it is used as a size.
        return R.dimen.titans_titlebar_height;
    }

    @Override
    public int getTitleBarBackgroundColor() {
        return -1;
    }

    @Override
    public int getTitleTextColor() {
        return -1;
    }

    @Override
    public int getTitleTextSize() {
        return -1;
    }

    @Override
    public int getButtonTextColor() {
        return -1;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public boolean isShowProgress() {
        return true;
    }
}
