/*
 * Callback for a click on a permission-backed action; it passes the clicked view with the
 * permission, waybill data and startup-config detail that belong to it.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar.base;

import android.view.View;

import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;

/**
 * 权限动作监听器
 *
 */
public interface PermissionActionListener {
    void onActionClick(View view, ImPermissionList.Permission permission, ImWaybillInfo.WaybillData waybillData, ImStartupConfig.Detail detail);
}
