/*
 * Contract for a title bar binder. bind attaches it to the inflated root with the permission,
 * startup detail and optional bean, and each update method replaces one of those values after
 * binding.
 */
package com.meituan.banma.im_bz.chat.base.titlebar.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;

public interface ImBzTitleBarBinder<T extends BaseBean> {

  void bind(@NonNull View rootView,
            @NonNull ImPermissionList.AreaPermission areaPermission,
            @NonNull ImStartupConfig.Detail detail,
            @Nullable T bean);

  void updateBean(@Nullable T bean);
  void updatePermission(ImPermissionList.AreaPermission areaPermission);
}
