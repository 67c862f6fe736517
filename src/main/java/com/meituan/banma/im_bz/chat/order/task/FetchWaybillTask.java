/*
 * Fills the session's waybill data before the chat can be opened. start uses waybill data handed
 * in by the caller; otherwise it validates the request id, fetches from the server, and falls back
 * to the local cache when the response is empty or the request fails. Server and cache results
 * must name the current rider as executing rider before they are stored in params.waybillData.
 * Each path reports its outcome once through the TaskCallback.
 */
package com.meituan.banma.im_bz.chat.order.task;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.order.beans.OrderSessionParams;
import com.meituan.banma.im_bz.chat.order.beans.StartOrderChatParams;
import com.meituan.banma.im_bz.chat.order.task.base.BaseChatTask;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequestParam;

/**
 * 拉取运单信息任务。
 */
public class FetchWaybillTask extends BaseChatTask {

    private static final String TAG = "FetchWaybillTask";

    public FetchWaybillTask(OrderSessionParams params) {
        super(params);
    }

    @Override
    public void start(StartOrderChatParams startParams, TaskCallback callback) {
        // Both param objects are required, and the callback gets false before any loading
        // indicator is shown.
        if (params == null || startParams == null) {
            // 传入为空
            callback.executeAsyncResult(false);
            return;
        }

        // 如果运单信息已存在，则不需要再拉取
        if (startParams.waybillData != null) {
            // Caller-supplied data is stored as it is, without the executing-rider check applied
            // to fetched data.
            params.waybillData = startParams.waybillData;
            callback.executeAsyncResult(true);
            return;
        }

        // The request must exist and its first id must pass check(); otherwise start fails without
        // a network call.
        if (startParams.imWaybillInfoRequestParam == null
                || startParams.imWaybillInfoRequestParam.getFirstParamId() == null
                || !startParams.imWaybillInfoRequestParam.getFirstParamId().check()) {
            // 运单id未传或者错误
            Logger.info(TAG, "request waybill param illegal.");
            callback.executeAsyncResult(false);
            return;
        }

        // 拉取运单信息
        showLoading();
        ImBzPresenter.getInstance().fetchWaybillInfo(startParams.imWaybillInfoRequestParam, new ImApiRequest.ResponseCallback<ImWaybillInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, ImWaybillInfo responseObj) {
                // A null response, a missing first waybill or missing compatibleData is treated
                // like a failed request and routed to the cache.
                if (responseObj == null || responseObj.getFirstWaybillData() == null || responseObj.getFirstWaybillData().compatibleData == null) {
                    // 数据为空，尝试使用缓存数据
                    Logger.info(TAG, "requestImWaybillInfoWithCallback onRequestSuccess, data is null!");

                    fetchCachedWaybill(startParams.imWaybillInfoRequestParam, callback);
                    return;
                }

                Logger.info(TAG, "requestImWaybillInfoWithCallback onRequestSuccess. " +
                        "logisticsOrderId: " + responseObj.getFirstWaybillData().compatibleData.logisticsOrderId +
                        ", platformOrderId: " + responseObj.getFirstWaybillData().compatibleData.platformOrderId);

                ImWaybillInfo.WaybillData responseWaybillData = responseObj.getFirstWaybillData();
                // 检测执行骑手是否正确
                if (isNotExecuteJobRider(responseWaybillData.compatibleData.executeJobRiderId)) {
                    ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_execute_rider_error);
                    hideLoading();
                    // 失败回调
                    callback.executeAsyncResult(false);
                    return;
                }

                params.waybillData = responseWaybillData;
                callback.executeAsyncResult(true);
            }

            @Override
            public void onFailure(BanmaNetError error) {
                Logger.info(TAG, "requestImWaybillInfoWithCallback onRequestFailed, error: " + (error != null ? error.toString() : ""));
                // 请求失败，尝试重缓存获取数据
                fetchCachedWaybill(startParams.imWaybillInfoRequestParam, callback);
            }
        });
    }

    /**
     * Reached after an empty response or a network failure; it looks up the cache by the first
     * request id. An empty cache entry shows the generic error toast and a wrong executing rider
     * shows the rider error toast; both hide the loading indicator and report false.
     */
    private void fetchCachedWaybill(ImWaybillInfoRequestParam requestParam, TaskCallback callback) {
        // 使用缓存前，先校验缓存记录
        ImWaybillInfo.WaybillData orderWaybillData = ImBzPresenter.getInstance().getWaybillDataFromCache(requestParam.getFirstParamId());
        if (orderWaybillData == null || orderWaybillData.compatibleData == null) {
            // 缓存数据为空
            Logger.info(TAG, "tryStartChatWithWaybillCached waybillData cached empty.");
            
            ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
            hideLoading();
            callback.executeAsyncResult(false);
            return;
        }

        // 检测执行骑手是否正确
        if (isNotExecuteJobRider(orderWaybillData.compatibleData.executeJobRiderId)) {
            ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_execute_rider_error);
            hideLoading();
            // 失败回调
            callback.executeAsyncResult(false);
            return;
        }

        // 缓存数据准备完成，缓存运单信息
        params.waybillData = orderWaybillData;
        // 拉取成功回调
        callback.executeAsyncResult(true);
    }

    /**
     * Returns true when no rider is known or the ids differ. For example, a missing riderInfo
     * leaves 0 and gives true, rider 123 against executing rider 456 gives true, and 123 against
     * 123 gives false.
     */
    private boolean isNotExecuteJobRider(long executeRiderId) {
        long currentRiderId = 0;
        // 判断当前骑手是否为执行骑手
        ImStartupConfig.RiderInfo riderInfo = params.startupConfig.riderInfo;
        if (riderInfo != null) {
            currentRiderId = riderInfo.id;
        }
        Logger.info(TAG, "checkExecuteJobRider, riderId: " + currentRiderId + ", executeJobRiderId: " + executeRiderId);

        return currentRiderId <= 0 || currentRiderId != executeRiderId;
    }

    /**
     * The synchronous step reports false for this task; its outcome comes only through the
     * callback given to start.
     */
    @Override
    public boolean isAsync() {
        return false;
    }
}
