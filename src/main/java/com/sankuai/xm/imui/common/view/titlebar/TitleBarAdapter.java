/*
 * Contract for a chat screen's title bar: it gets the activity, makes its view under a parent, and
 * is told of theme, unread count and title text changes.
 */
package com.sankuai.xm.imui.common.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.imui.theme.ITheme;

/**
 * The title bar of a chat screen.
 */
public interface TitleBarAdapter {
    void onAttach(Activity activity);

    View createView(Context context, ViewGroup parent);

    void onDetach();

    void onThemeChanged(ITheme theme);

    void onUnreadCountChanged(int unreadCount);

    void onTitleTextChanged(String text);
}
