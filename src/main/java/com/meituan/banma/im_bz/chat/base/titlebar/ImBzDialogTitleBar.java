/*
 * Dialog-mode title bar. After the base binder finds the views, it sets the dialog background and
 * shows a left text button that expands the session to the full chat. On the right it shows only
 * the close button. Both clicks look up the session fragment from the clicked view and do nothing
 * if none is found.
 */
package com.meituan.banma.im_bz.chat.base.titlebar;

import android.view.View;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.base.titlebar.base.AbsImBzTitleBarViews;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.SessionUtils;

public abstract class ImBzDialogTitleBar<T extends BaseBean> extends AbsImBzTitleBarViews<T> {

  /**
   * 左侧：只有一个完整聊天的按钮
   */
  @Override
  protected void setupLeft() {
    rootView.setBackgroundResource(R.drawable.bg_imbz_title_bar_dialog_mode);

    leftTitle.setVisibility(View.VISIBLE);
    leftTitle.setText("完整聊天");
    leftTitle.setOnClickListener(v -> openFullChat(v));
    leftIcon.setVisibility(View.GONE);
  }

  private static void openFullChat(View view) {
    SessionFragment sessionFragment = SessionUtils.getSessionFragment(view);
    if (sessionFragment != null) {
      sessionFragment.showFullChat();
    }
  }

  @Override
  protected void setupRight() {
    closeButton.setVisibility(View.VISIBLE);
    closeButton.setOnClickListener(v -> onCloseClicked(v));
    rightSecondIcon.setVisibility(View.GONE);
    rightFirstIcon.setVisibility(View.GONE);
    // The three icon slots are hidden so that close is the only right control in dialog mode,
    // whatever rightItems the navigation holds.
    moreIcon.setVisibility(View.GONE);
  }

  private static void onCloseClicked(View view) {
    SessionFragment sessionFragment = SessionUtils.getSessionFragment(view);
    if (sessionFragment != null) {
      sessionFragment.closeDialog();
    }
  }

  /**
   * Left empty, so the middle section keeps whatever the inflated layout shows.
   */
  @Override
  protected void setupMiddle() {}

}
