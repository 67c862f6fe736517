/*
 * Joins the library's title-bar and dialog-mode contracts, and gives unread-count and title-text
 * changes empty default handlers so implementers may ignore them.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar.base;

import com.sankuai.xm.imui.common.adapter.DialogModeSupportable;
import com.sankuai.xm.imui.common.view.titlebar.TitleBarAdapter;

/**
 * im titlebar 适配器
 *
 */
public interface ImBzTitleBarAdapter extends DialogModeSupportable, TitleBarAdapter {

    @Override
    default void onUnreadCountChanged(int count) {
    }

    @Override
    default void onTitleTextChanged(String newTitle) {
    }
}
