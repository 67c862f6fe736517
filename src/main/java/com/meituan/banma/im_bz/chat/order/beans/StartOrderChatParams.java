/*
 * Collects the inputs for starting an order chat: either a waybill request keyed by platform order
 * id or by logistics order id, or a waybill already in hand. FetchWaybillTask uses waybillData
 * directly when it is set and otherwise requests by imWaybillInfoRequestParam; the remind variants
 * also turn on dialog mode.
 */
package com.meituan.banma.im_bz.chat.order.beans;

import android.text.TextUtils;

import com.meituan.banma.im_bz.core.base.BaseStartChatParam;
import com.meituan.banma.im_bz.core.base.StartChatRequest;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequestParam;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;

import java.util.Arrays;

/**
 * 拉取订单IM信息参数。
 */
public class StartOrderChatParams extends BaseStartChatParam implements StartChatRequest {

    /**
     * 是否是对话框模式。
     */
    public boolean isImDialogMode = false;
    /**
     * WaybillData请求参数。
     */
    public ImWaybillInfoRequestParam imWaybillInfoRequestParam;
    /**
     * 接入引入提供的数据。
     */
    public ImWaybillInfo.WaybillData waybillData;
    /**
     * 接入引入携带会话内容和会话业务id。
     */
    public OpenIMSessionRequest.ChatInfo chatInfo;

    public StartOrderChatParams() {
        super();
        // Every instance starts with chat type 1, set through the base class.
        this.setChatType(1);
    }

    public void assembleStartOrderChatParam(String platformOrderId, int platformId) {
        // An empty order id or a platform id of zero or less leaves any earlier request param in
        // place; on a fresh instance it stays null and FetchWaybillTask then fails the start.
        if (TextUtils.isEmpty(platformOrderId) || platformId <= 0) {
            return;
        }

        ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId paramId = new ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId(
                platformOrderId, "", platformId);
        imWaybillInfoRequestParam = new ImWaybillInfoRequestParam();
        // The request carries exactly one id with the logistics order id left empty;
        // FetchWaybillTask validates that first id.
        imWaybillInfoRequestParam.ids = Arrays.asList(paramId);
    }

    public void assembleStartOrderChatParam(int riderId, String logisticsOrderId, long executeRiderId, String executeTitanRiderId, int sendType) {
        // Only riderId and the logistics id are checked here; executeRiderId, executeTitanRiderId
        // and sendType go into the id as given, with the platform order id left empty.
        if (TextUtils.isEmpty(logisticsOrderId) || riderId <= 0) {
            return;
        }

        ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId paramId = new ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId("", logisticsOrderId, riderId, executeRiderId, executeTitanRiderId, sendType);
        imWaybillInfoRequestParam = new ImWaybillInfoRequestParam();
        imWaybillInfoRequestParam.ids = Arrays.asList(paramId);
    }

    public void assembleRemindStartOrderChatParam(ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId paramId) {
        // The id is stored without any check here; FetchWaybillTask later rejects it when check()
        // on the first id fails.
        this.isImDialogMode = true;
        this.imWaybillInfoRequestParam = new ImWaybillInfoRequestParam();
        this.imWaybillInfoRequestParam.ids = Arrays.asList(paramId);
    }

    public void assembleRemindStartOrderChatParam(ImWaybillInfo.WaybillData waybillData) {
        this.isImDialogMode = true;
        // Because waybillData is set, FetchWaybillTask copies it into the session params and skips
        // the network request.
        this.waybillData = waybillData;
    }

    public ImWaybillInfoRequestParam getWaybillRequestParam() {
        return imWaybillInfoRequestParam;
    }

    public boolean getIsDialogMode() {
        return isImDialogMode;
    }

    public ImWaybillInfo.WaybillData getImWaybillData() {
        return waybillData;
    }

    public OpenIMSessionRequest.ChatInfo getChatInfo() {
        return chatInfo;
    }
}
