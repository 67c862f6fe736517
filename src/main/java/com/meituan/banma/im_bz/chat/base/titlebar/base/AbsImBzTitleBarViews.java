/*
 * Base binder that stores the permission, detail, navigation and bean, looks up every title bar
 * control in the bound root, then has subclasses fill the left, right and middle sections in that
 * order. Updates replace the stored bean or permission and call the matching abstract hook without
 * looking up views again. The view fields stay null until the first bind with a non-null root.
 */
package com.meituan.banma.im_bz.chat.base.titlebar.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;

/**
 * 实现 ImBzTitleBarBinder
 *
 * 基类：
 * 1、初始化View各控件的findView
 */
public abstract class AbsImBzTitleBarViews<T extends BaseBean> implements ImBzTitleBarBinder<T> {

  @NonNull
  protected ImPermissionList.AreaPermission areaPermission;
  @NonNull
  protected ImStartupConfig.Detail detail;
  @Nullable
  protected T bean;

  /**
   * Copied from detail.navigation at bind time, not refreshed by later updates, and possibly null,
   * which ImBzNormalTitleBar checks.
   */
  protected ImStartupConfig.Navigation navigation;

  protected View rootView;

  // 第一个控件：左侧
  protected TextView leftTitle;
  protected ImageView leftIcon;

  // 第二个控件：右侧
  protected LinearLayout rightContainer;
  protected ImageView closeButton;
  protected ImageView rightSecondIcon;
  protected ImageView rightFirstIcon;
  protected ImageView moreIcon;

  // 第三个控件：中间
  protected LinearLayout middleContainer;
  protected TextView sessionTitle;
  protected View titleLine;

  @Override
  public void bind(@NonNull View rootView, @NonNull ImPermissionList.AreaPermission areaPermission,
                   @NonNull ImStartupConfig.Detail detail, @Nullable T bean) {
    // A null root leaves every field as an earlier bind left it.
    if (rootView == null) {
      return;
    }

    this.areaPermission = areaPermission;
    this.detail = detail;
    // detail must be non-null here, because its navigation is read without a check.
    this.navigation = detail.navigation;
    this.bean = bean;
    this.rootView = rootView;

    // Views are looked up before the setup hooks run, since those hooks use the fields filled
    // here.
    findViews(rootView);

    setupLeft();
    setupRight();
    setupMiddle();
  }

  /**
   * @param bean bean数据
   */
  @Override
  public void updateBean(@Nullable T bean) {
    // Null is stored as given, though ImBzTitleBar and the switcher drop null beans before calling
    // this.
    this.bean = bean;
    onBeanChanged();
  }

  @Override
  public void updatePermission(ImPermissionList.AreaPermission areaPermission) {
    this.areaPermission = areaPermission;
    onPermissionChanged();
  }

  private void findViews(View rootView) {
    // 第一个控件：左侧
    leftTitle = rootView.findViewById(R.id.tv_common_title_left);
    leftIcon = rootView.findViewById(R.id.iv_common_title_left);

    // 第二个控件：右侧
    rightContainer = rootView.findViewById(R.id.ll_common_title_bar_right_container);
    closeButton = rootView.findViewById(R.id.iv_common_title_bar_close);
    rightSecondIcon = rootView.findViewById(R.id.iv_common_title_bar_right_second);
    rightFirstIcon = rootView.findViewById(R.id.iv_common_title_bar_right_first);
    moreIcon = rootView.findViewById(R.id.iv_common_title_bar_more);

    // 第三个控件：中间
    middleContainer = rootView.findViewById(R.id.ll_common_title_bar_middle_container);
    sessionTitle = rootView.findViewById(R.id.tv_common_session_title);
    titleLine = rootView.findViewById(R.id.view_common_title_line);
  }

  /**
   * 左侧1个View，可以是text或者icon
   */
  protected abstract void setupLeft();

  protected abstract void setupRight();
  protected abstract void setupMiddle();

  /**
   * bean更新后的逻辑
   */
  protected abstract void onBeanChanged();

  protected abstract void onPermissionChanged();
}
