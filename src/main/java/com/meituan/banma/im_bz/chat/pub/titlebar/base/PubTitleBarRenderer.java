/*
 * Contract for filling the title bar views; the controller holds one implementation per display
 * mode and calls the selected one.
 */
package com.meituan.banma.im_bz.chat.pub.titlebar.base;

import android.view.View;

import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;

// 头部渲染外观，用于区分展示模式：会话面板处于dialog状态时展示简版，处于其它状态时展示完整版
public interface PubTitleBarRenderer {
    public void render(View rootView, ImStartupConfig.Detail detail, ImPubWaybillInfo.PubWaybillData waybillData);
}
