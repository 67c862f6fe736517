/*
 * Holds the dialog and normal binders and forwards bind and update calls to the one chosen by
 * useDialogBar or useNormalBar. currentBar is null until a bar is chosen, and also after
 * useDialogBar when no dialog binder was given. In that state every forwarded call returns without
 * effect. Null beans and permissions are dropped here rather than passed on.
 */
package com.meituan.banma.im_bz.chat.base.titlebar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.chat.base.titlebar.base.ImBzTitleBarBinder;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;

public class ImBzTitleBarSwitcher {

  private ImBzTitleBarBinder currentBar;

  private ImBzTitleBarBinder dialogBar;
  private ImBzTitleBarBinder normalBar;

  public ImBzTitleBarSwitcher(@Nullable ImBzTitleBarBinder dialogBar, @NonNull ImBzTitleBarBinder normalBar) {
    this.dialogBar = dialogBar;
    this.normalBar = normalBar;
  }

  /**
   * Choosing a bar does not rebind it; bindView must run afterwards for the new binder to set up
   * its views.
   */
  private void setCurrentBar(ImBzTitleBarBinder currentBar) {
    this.currentBar = currentBar;
  }

  public void useDialogBar() {
    setCurrentBar(dialogBar);
  }

  public void useNormalBar() {
    setCurrentBar(normalBar);
  }

  public void bindView(View view,
                       ImPermissionList.AreaPermission areaPermission,
                       ImStartupConfig.Detail detail,
                       BaseBean bean) {
    if (currentBar == null) {
      return;
    }

    currentBar.bind(view, areaPermission, detail, bean);
  }

  public void updateBean(BaseBean bean) {
    if (currentBar == null || bean == null) {
      return;
    }

    currentBar.updateBean(bean);
  }

  public void updatePermission(ImPermissionList.AreaPermission areaPermission) {
    if (currentBar == null || areaPermission == null) {
      return;
    }

    currentBar.updatePermission(areaPermission);
  }

}
