/*
 * Keeps one FullChatTitleBar and one FullScreenTitleBar and forwards title bar setup to whichever
 * one showFullChat or showFullScreen selected last. One of those two must be called before
 * onActionClick.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar;

import android.view.View;

import com.meituan.banma.im_bz.chat.order.ui.titlebar.base.PermissionActionListener;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;

/**
 * TitleBar的控制器，在两种标题栏布局之间切换。
 */
public class TitleBarController {
    /**
     * Null until a mode is selected; after that it points to one of the two instances below.
     */
    private PermissionActionListener currentStrategy;
    private PermissionActionListener fullChatStrategy = new FullChatTitleBar();
    private PermissionActionListener fullScreenStrategy = new FullScreenTitleBar();

    private void setStrategy(PermissionActionListener permissionStrategy) {
        currentStrategy = permissionStrategy;
    }

    /**
     * 弹窗模式（带“完整聊天”入口）
     */
    public void showFullChat() {
        setStrategy(fullChatStrategy);
    }

    /**
     * 全屏模式
     */
    public void showFullScreen() {
        setStrategy(fullScreenStrategy);
    }

    /**
     * 按当前策略初始化标题栏
     */
    public void onActionClick(View mImBzTitleBarView, ImPermissionList.Permission permission, ImWaybillInfo.WaybillData waybillData,
                              ImStartupConfig.Detail detail) {
        // Delegates unchanged to the selected strategy, which does all of the view work.
        currentStrategy.onActionClick(mImBzTitleBarView, permission, waybillData, detail);
    }
}
