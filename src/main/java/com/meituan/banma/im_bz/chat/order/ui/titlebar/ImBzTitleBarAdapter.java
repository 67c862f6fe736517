/*
 * Inflates the title bar layout into its parent and hands it, along with the permission, waybill
 * and startup detail given at construction, to a TitleBarController. buildView chooses dialog mode
 * when checkActivityState() is true and full-screen mode otherwise, and only then lets the
 * controller configure the views.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.order.ui.titlebar.base.AbsImBzTitleBar;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;

/**
 * ImBzTitleBarAdapter将原来创建的titleBar变成了一个登记好了并注入了相关数据和方法的控件。
 */
public class ImBzTitleBarAdapter extends AbsImBzTitleBar {
    private final ImPermissionList.Permission permission;
    private final ImWaybillInfo.WaybillData waybillData;
    private final ImStartupConfig.Detail detail;
    /**
     * One controller per adapter, holding the mode chosen in buildView.
     */
    private TitleBarController titleBarController = new TitleBarController();

    public ImBzTitleBarAdapter(ImPermissionList.Permission permission, ImWaybillInfo.WaybillData waybillData,
                                 ImStartupConfig.Detail detail) {
        this.permission = permission;
        this.waybillData = waybillData;
        this.detail = detail;
    }

    @Override
    protected View buildView(Context context, ViewGroup parent) {
        Logger.info("ImBzTitleBar","createImBzTitleBarView.");

        // With attachToRoot set to true, inflate returns parent when parent is non-null, so the
        // lookups that follow search the whole parent tree and that tree is returned.
        View mImBzTitleBarView  = LayoutInflater.from(context).inflate(R.layout.imbz_title_bar, parent, true);
        // 先将页面显示的模式转换为正确的模式，才能够正确初始化title
        if (checkActivityState()) {
            titleBarController.showFullChat();
        } else {
            // A mode must be chosen before onActionClick, because the controller has no strategy
            // until then.
            titleBarController.showFullScreen();
        }
        // 初始化各控件状态
        titleBarController.onActionClick(mImBzTitleBarView, permission, waybillData, detail);

        return mImBzTitleBarView;
    }
}
