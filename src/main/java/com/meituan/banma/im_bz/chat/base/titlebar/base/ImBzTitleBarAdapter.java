/*
 * Title bar adapter with dialog mode support whose unread count and title text callbacks do
 * nothing by default.
 */
package com.meituan.banma.im_bz.chat.base.titlebar.base;

import com.sankuai.xm.imui.common.adapter.DialogModeSupportable;
import com.sankuai.xm.imui.common.view.titlebar.TitleBarAdapter;

public interface ImBzTitleBarAdapter extends DialogModeSupportable, TitleBarAdapter {

  @Override
  default void onUnreadCountChanged(int unreadCount) {

  }

  @Override
  default void onTitleTextChanged(String text) {

  }
}
