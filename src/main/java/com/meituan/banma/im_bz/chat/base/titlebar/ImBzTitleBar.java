/*
 * Chat title bar adapter that holds the area permission, the startup detail and an optional bean,
 * and hands them to one of two binders. The constructor only stores the inputs and builds the
 * switcher. createTitleBarView inflates the shared layout, picks the dialog or normal binder from
 * isDialogMode, then binds the stored values. Later permission and bean updates are stored and
 * forwarded through the switcher to the chosen binder.
 */
package com.meituan.banma.im_bz.chat.base.titlebar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.base.titlebar.base.AbsImBzTitleBar;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.nativecore.NativeLogger;

public class ImBzTitleBar extends AbsImBzTitleBar {

  private ImPermissionList.AreaPermission areaPermission;
  private final ImStartupConfig.Detail detail;
  private BaseBean bean;

  private ImBzTitleBarSwitcher switcher;

  public ImBzTitleBar(
          @NonNull ImPermissionList.AreaPermission areaPermission,
          @NonNull ImStartupConfig.Detail detail,
          @Nullable BaseBean bean,
          @Nullable ImBzDialogTitleBar dialogTitleBar,
          @NonNull ImBzNormalTitleBar normalTitleBar) {

    this.areaPermission = areaPermission;
    this.bean = bean;
    this.detail = detail;

    switcher = new ImBzTitleBarSwitcher(dialogTitleBar, normalTitleBar);
  }

  /**
   * 更新bean
   */
  public void updateBean(@Nullable BaseBean bean) {
    // Until createTitleBarView picks a bar, the switcher has no current bar and drops updates. The
    // bean field is refreshed here, so a later createTitleBarView binds the latest bean.
    if (switcher != null && bean != null) {
      this.bean = bean;
      switcher.updateBean(bean);
    }
  }

  /**
   * Null permissions are ignored and the last one is kept. A value that arrives before
   * createTitleBarView is stored and bound there.
   */
  public void updatePermission(ImPermissionList.AreaPermission areaPermission) {
    if (switcher != null && areaPermission != null) {
      this.areaPermission = areaPermission;
      switcher.updatePermission(areaPermission);
    }
  }

  @Override
  protected View createTitleBarView(Context context, ViewGroup parent) {
    NativeLogger.log(ImBzTitleBar.class.getSimpleName(), "createImBzTitleBarView.");
    // attachToRoot is true, so the layout is added to parent and inflate returns parent itself;
    // that is the view bound and returned below.
    View view = LayoutInflater.from(context).inflate(R.layout.imbz_title_bar_common, parent, true);

    if (isDialogMode()) {
      switcher.useDialogBar();
    } else {
      switcher.useNormalBar();
    }

    switcher.bindView(view, areaPermission, detail, bean);

    return view;
  }
}
