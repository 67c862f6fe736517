package com.meituan.banma.im_bz.chat.order.task;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.order.beans.OrderSessionParams;
import com.meituan.banma.im_bz.chat.order.beans.StartOrderChatParams;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.support.ImSupportInfoRequestParam;
import com.meituan.banma.nativecore.NativeLogger;

/**
 * Opens an order chat: the rider's cached startup config and permissions, then the waybill
 * (FetchWaybillTask), then the chat's support info, then StartChatTask, all on one
 * OrderSessionParams.
 */
public class OrderChatStarter {
    private static final String TAG = "OrderChatStarter";

    public static void start(final StartOrderChatParams startParams) {
        final OrderSessionParams params = new OrderSessionParams();
        params.setIsDialogMode(startParams.getIsDialogMode());
        params.setStartupConfig(ImBzPresenter.getInstance().fetchStartupConfig());
        ImPermissionList permissionList = ImBzPresenter.getInstance().fetchPermissionInfo();
        params.setPermissionList(permissionList == null ? null : permissionList.permissionList);
        if (params.startupConfig == null || params.permissionList == null) {
            NativeLogger.info(TAG, "startup config or permissions not loaded yet.");
            ImBzPresenter.getInstance().refreshApiData();
            return;
        }
        final FetchWaybillTask fetchWaybillTask = new FetchWaybillTask(params);
        fetchWaybillTask.start(startParams, success -> {
            if (!success || params.waybillData == null || params.waybillData.compatibleData == null) {
                fetchWaybillTask.hideLoading();
                return;
            }
            ImSupportInfoRequestParam supportParam = new ImSupportInfoRequestParam();
            supportParam.logisticsOrderId = params.waybillData.compatibleData.logisticsOrderId;
            supportParam.platformId = params.waybillData.compatibleData.platformId;
            ImBzPresenter.getInstance().requestSupportInfo(supportParam, new ImApiRequest.ResponseCallback<ImSupportInfo>() {
                @Override
                public void onSuccess(int code, String msg, ImSupportInfo supportInfo) {
                    params.setSupportInfo(supportInfo);
                    new StartChatTask(params).isAsync();
                }

                @Override
                public void onFailure(BanmaNetError error) {
                    NativeLogger.info(TAG, "support info failed: " + error);
                    fetchWaybillTask.hideLoading();
                }
            });
        });
    }
}
