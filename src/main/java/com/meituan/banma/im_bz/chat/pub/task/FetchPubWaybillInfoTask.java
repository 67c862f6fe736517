/*
 * Requests the pub waybill for the start order and stores it in accessParam.waybillInfo before
 * passing accessParam on. It turns on loading first. Each failure path (empty response, missing
 * compatibleData, request error) shows the generic start error, reports failure 105 and dismisses
 * the loading, which ends the chain.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import android.text.TextUtils;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.chat.pub.beans.IMPubMsgExtension;
import com.meituan.banma.im_bz.chat.pub.beans.StartPubChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillReqParam;
import com.meituan.banma.nativecore.NativeLogger;

import java.util.Arrays;

public class FetchPubWaybillInfoTask extends SessionOpener<AccessPubChatParam> {

    /**
     * Shared start parameters; the from place, order id and extension are read from it when open
     * runs.
     */
    private StartPubChatParam startParam;

    public FetchPubWaybillInfoTask(StartPubChatParam param) {
        startParam = param;
    }

    @Override
    public void open(AccessPubChatParam accessParam) {
        NativeLogger.info("FetchPubWaybillInfoTask", "request pub waybill.");
        // Loading stays on for the later openers. Those openers, or the failure paths here,
        // dismiss it.
        showLoadingInBackground();
        ImPubWaybillReqParam param = new ImPubWaybillReqParam();
        param.fromPlace = startParam.getFrom();
        ImPubWaybillReqParam.ImPubWaybillReqParamId id = new ImPubWaybillReqParam.ImPubWaybillReqParamId();
        id.orderId = startParam.getOrderId();
        // Read at open time, after PubDecisionTask may have written the last message extension
        // into startParam.extension. An empty string, or one formatMsgExtension cannot parse,
        // leaves id.extension unset.
        String extensionString = startParam.getExtension();
        if (!TextUtils.isEmpty(extensionString)) {
            IMPubMsgExtension extension = IMPubMsgExtension.formatMsgExtension(extensionString);
            if (extension != null) {
                id.extension = extension;
            }
        }
        // Exactly one id is sent, and only the first waybill entry of the response is used.
        param.ids = Arrays.asList(id);

        ImBzPresenter.getInstance().requestPubWaybillInfo(param, new ImApiRequest.ResponseCallback<ImPubWaybillInfo>() {
            @Override
            public void onSuccess(int code, String msg, ImPubWaybillInfo data) {
                if (data == null || data.getFirstWaybillData() == null) {
                    NativeLogger.error("FetchPubWaybillInfoTask", "pub waybill list is null.");
                    ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                    reportOpenFailure(105);
                    dismissLoadingInBackground();
                    return;
                }
                ImPubWaybillInfo.PubWaybillData pubWaybillData = data.getFirstWaybillData();
                // compatibleData must be present because FetchPubSupportInfoTask reads
                // compatibleData.hasOrder without a null check.
                if (pubWaybillData != null && pubWaybillData.compatibleData != null) {
                    accessParam.waybillInfo = data;
                    forwardToNext(accessParam);
                } else {
                    NativeLogger.error("FetchPubWaybillInfoTask", "pub waybill compatibleData is null.");
                    ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                    reportOpenFailure(105);
                    dismissLoadingInBackground();
                }
            }

            @Override
            public void onFailure(BanmaNetError error) {
                NativeLogger.error("FetchPubWaybillInfoTask", "pub waybill request failed. error: " + (error != null ? error.toString() : ""));
                ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                reportOpenFailure(105);
                dismissLoadingInBackground();
            }
        });
    }
}
