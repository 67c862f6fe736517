/*
 * Requests IM waybill details for a set of ids and caches each returned waybill in
 * WaybillInfoCache under its id. sendRequest passes three things to getWaybillInfoForIm: the
 * swimlane prefix followed by the endpoint path, the shared IM parameter map with imAppId, ids and
 * source added, and the swimlane values as a separate map. Results arrive on the Android main
 * thread.
 */
package com.meituan.banma.im_bz.request.waybill;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.order.cache.WaybillInfoCache;
import com.meituan.banma.im_bz.common.ImBzWaybillId;
import com.meituan.banma.im_bz.request.base.ImApiRequest;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class ImWaybillInfoRequest extends ImApiRequest<ImWaybillInfoRequestParam, ImWaybillInfo> {

    private WaybillInfoCache waybillInfoCache;

    public ImWaybillInfoRequest(WaybillInfoCache waybillInfoCache) {
        this.waybillInfoCache = waybillInfoCache;
    }

    @Override
    protected void sendRequest(long reqId) {
        // getIdsParam and getSource come from BaseWaybillReqParam and turn the param's ids into
        // the query values.
        String io = param.getIdsParam();
        int source =  param.getSource();
        String header = ImBzPresenter.getInstance().getSwimlane() + "im/getWaybillInfoForIm";
        Map<String, String> swimLineMap = ImBzPresenter.getInstance().getSwimlaneParams();
        Map<String, Object> params = ImBzPresenter.getInstance().getImParams();
        // These puts go into the map returned by getImParams and replace any keys of the same name
        // already in it.
        params.put("imAppId", ImBzPresenter.getInstance().getAppType());
        params.put("ids", io);
        params.put("source", source);

        getApiService().getWaybillInfoForIm(header,params,swimLineMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCallback());
    }

    @Override
    public void onRequestSucceed(int code, String msg, ImWaybillInfo data) {
        Logger.log("GetWaybillInfoForImRequest", "getWaybillInfoForIm success.");
        response = data;

        // The callback runs before the loop below, so a callback that reads WaybillInfoCache
        // synchronously does not yet see this response.
        if (callback != null) {
            callback.onSuccess(code, msg, data);
        }

        if (waybillInfoCache != null && data != null) {
            // Each entry is keyed by a new ImBzWaybillId built from its compatibleData, and
            // entries without compatibleData are skipped because the key has nothing to come from.
            for (ImWaybillInfo.WaybillData orderInfo : data.waybillDataList) {
                if (orderInfo.compatibleData == null) {
                    continue;
                }
                String logisticsOrderId = orderInfo.compatibleData.logisticsOrderId;
                int platformId = orderInfo.compatibleData.platformId;
                String platformOrderId = orderInfo.compatibleData.platformOrderId;
                ImBzWaybillId imWaybillId = new ImBzWaybillId(logisticsOrderId, platformOrderId, platformId);
                waybillInfoCache.putWaybillData(imWaybillId, orderInfo);
            }
        }

    }

    @Override
    public void onRequestFailed(BanmaNetError error) {
        Logger.log("GetWaybillInfoForImRequest", "getWaybillInfoForIm failed, error: " + (error == null ? "未知错误" : error.toString()));
        // Failure is logged and forwarded only; the cache is left unchanged.
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
