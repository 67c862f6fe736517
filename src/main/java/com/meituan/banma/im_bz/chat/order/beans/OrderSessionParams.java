/*
 * Carries the state the order chat tasks share. FetchWaybillTask stores the supplied or fetched
 * waybill in waybillData, and StartChatTask reads it along with supportInfo, the permission list,
 * the startup config and the dialog flag to open the session.
 */
package com.meituan.banma.im_bz.chat.order.beans;

import com.meituan.banma.im_bz.core.base.BaseAccessChatParam;
import com.meituan.banma.im_bz.core.base.ChatConfigReceiver;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;

/**
 * 拉起订单界面参数。
 */
public class OrderSessionParams extends BaseAccessChatParam implements ChatConfigReceiver {

    /**
     * 运单数据。
     */
    public ImWaybillInfo.WaybillData waybillData;
    /**
     * 是否是会话形式打开。
     */
    public boolean isImDialogMode;

    public void setWaybillData(ImWaybillInfo.WaybillData waybillData) {
        this.waybillData = waybillData;
    }

    /**
     * supportInfo is an inherited field, and StartChatTask refuses to start the chat while it is
     * null.
     */
    public void setSupportInfo(ImSupportInfo supportInfo) {
        this.supportInfo = supportInfo;
    }

    public void setIsDialogMode(boolean isImDialogMode) {
        this.isImDialogMode = isImDialogMode;
    }

    public ImWaybillInfo.WaybillData getWaybillData() {
        return this.waybillData;
    }

    public ImSupportInfo getSupportInfo() {
        return this.supportInfo;
    }

    public boolean getIsDialogMode() {
        return this.isImDialogMode;
    }
}
