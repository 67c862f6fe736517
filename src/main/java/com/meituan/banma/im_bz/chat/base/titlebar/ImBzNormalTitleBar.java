/*
 * Full-screen title bar. The left side is a back arrow that hides the soft keyboard and finishes
 * the hosting activity, and the right side is filled from the navigation's rightItems. The base
 * binder calls setupLeft, setupRight and setupMiddle once the views are found. Icon clicks reach
 * the subclass through onAction with the item's actionCode and the bar's current bean.
 */
package com.meituan.banma.im_bz.chat.base.titlebar;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.base.titlebar.base.AbsImBzTitleBarViews;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.sankuai.xm.imui.common.util.ViewUtils;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.SessionUtils;
import com.sankuai.xm.integration.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ImBzNormalTitleBar<T extends BaseBean> extends AbsImBzTitleBarViews<T> {

  /**
   * 1、右侧：最多2个事件，如果多了直接展示更多，按照格式设置icon和点击
   */
  @Override
  protected void setupRight() {
    if (navigation == null) {
      return;
    }

    closeButton.setVisibility(View.GONE);

    List<ImStartupConfig.Event> rightItems = navigation.rightItems;
    // With no items, all three right controls are hidden; close was already hidden above, so the
    // right side ends up empty.
    if (rightItems == null || rightItems.isEmpty()) {
      rightFirstIcon.setVisibility(View.GONE);
      rightSecondIcon.setVisibility(View.GONE);
      moreIcon.setVisibility(View.GONE);

      return;
    }

    List<ImageView> iconViews = new ArrayList<>();
    iconViews.add(rightFirstIcon);
    iconViews.add(rightSecondIcon);

    // Only two icon slots exist, so three or more items collapse to the more icon alone. For
    // example, 3 items hide both slots, while 2 items fill rightFirstIcon, then rightSecondIcon,
    // in list order.
    if (rightItems.size() > 2) {
      rightFirstIcon.setVisibility(View.GONE);
      rightSecondIcon.setVisibility(View.GONE);
      moreIcon.setVisibility(View.VISIBLE);
    } else {
      moreIcon.setVisibility(View.GONE);

      for (int i = 0; i < rightItems.size(); i++) {
        ImageView imageView = iconViews.get(i);
        imageView.setVisibility(View.VISIBLE);

        final ImStartupConfig.Event event = rightItems.get(i);
        // 只有type为1的事件设置icon和点击
        if (event.type == 1) {
          ImageLoaderUtils.load(event.icon)
                  .priority(2)
                  .placeholder(R.drawable.xm_sdk_img_default)
                  .into(imageView);
          imageView.setOnClickListener(v -> onRightItemClicked(event, v));
        }
      }
    }
  }

  /**
   * @param event 右侧icon的监听事件
   * @param view 原生View
   */
  private void onRightItemClicked(ImStartupConfig.Event event, View view) {
    // The bean field is read at click time, so onAction gets the value from the latest updateBean,
    // which may be null.
    onAction(event.actionCode, bean);
  }

  @Override
  protected void setupLeft() {
    leftIcon.setVisibility(View.VISIBLE);
    leftIcon.setImageResource(R.drawable.im_toolbar_back_black);
    leftIcon.setOnClickListener(v -> onBackClicked(v));
  }

  private static void onBackClicked(View view) {
    ViewUtils.hideSoftInput(view, 0);

    SessionFragment sessionFragment = SessionUtils.getSessionFragment(view);
    if (sessionFragment != null) {
      FragmentActivity activity = sessionFragment.getActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  /**
   * 点击对应协议下发的actionCode事件, 进行逻辑处理
   * @param actionCode 协议actionCode
   * @param bean actionCode对应的bean数据（可能为空）
   */
  protected abstract void onAction(String actionCode, @Nullable T bean);

  @Override
  protected void setupMiddle() {}
}
