/*
 * Fills accessParam.supportInfo, which StartPubChatTask checks, then passes accessParam on. When
 * there is an order, it uses a cached ImSupportInfo for the order id while that entry is still
 * fresh, and otherwise requests one. A null response or a failed request falls back to a record
 * built from startParam.chatInfo, and without an order that record is built directly. Any cached
 * or returned record has its chatId and peerUid replaced by the caller's. On a fallback path with
 * no chatInfo, the open fails with code 401, a toast, and the loading dismissed.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.chat.pub.beans.StartPubChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.support.ImSupportInfoRequestParam;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.nativecore.NativeLogger;

public class FetchPubSupportInfoTask extends SessionOpener<AccessPubChatParam> {
    /**
     * Start parameters shared with the other openers. Its chatInfo supplies ids for overrides and
     * fallbacks, and it may be null.
     */
    private StartPubChatParam startParam;

    public FetchPubSupportInfoTask(StartPubChatParam param) {
        startParam = param;
    }

    @Override
    public void open(AccessPubChatParam accessParam) {
        NativeLogger.info("FetchPubSupportInfoTask", "fetch pub support info.");
        // Relies on FetchPubWaybillInfoTask having set waybillInfo with a first entry and its
        // compatibleData. That task forwards only after checking both.
        ImPubWaybillInfo.PubWaybillData pubWaybillData = accessParam.waybillInfo.getFirstWaybillData();
        // hasOrder equal to 1 takes the order path. Any other value, 0 included, builds support
        // info from chatInfo alone.
        if (pubWaybillData.compatibleData.hasOrder == 1) {
            String orderId = pubWaybillData.compatibleData.orderId;
            // The cache is keyed by logistics order id, and a null or expired entry falls through
            // to the request. The entry counts as fresh while updateTime + cacheTime exceeds
            // currentTime()/1000. For example, with updateTime 1000 and cacheTime 300, it is used
            // while the scaled clock reads below 1300.
            ImSupportInfo imSupportInfo = ImBzPresenter.getInstance().getSupportInfoFromCache(orderId);
            // 缓存未过期时直接使用缓存的支持信息
            if (imSupportInfo != null && imSupportInfo.updateTime + imSupportInfo.cacheTime > TimeSyncManager.currentTime() / 1000) {
                NativeLogger.info("FetchPubSupportInfoTask", "orderId: + " + orderId + ", support info in cacheTime.");
                if (startParam.chatInfo != null) {
                    long chatId = startParam.chatInfo.chatId;
                    long peerUid = startParam.chatInfo.peerUid;
                    // The caller's chatId and peerUid win over the record's own. So a record
                    // stored for another conversation on the same order still opens the requested
                    // one.
                    if (chatId != imSupportInfo.chatId || peerUid != imSupportInfo.peerUid) {
                        NativeLogger.info("FetchPubSupportInfoTask", "chatInfo.chatId: " + chatId + ", imSupportInfo.chatId: "
                                + imSupportInfo.chatId + ", peerUid: " + peerUid
                                + ", imSupportInfo.peerUid: " + imSupportInfo.peerUid + " in cached support info.");
                        imSupportInfo.chatId = chatId;
                        imSupportInfo.peerUid = peerUid;
                    }
                }
                accessParam.supportInfo = imSupportInfo;
                // Forwards at once here, whereas the request branch forwards only from inside its
                // callback.
                forwardToNext(accessParam);
            } else {
                NativeLogger.info("FetchPubSupportInfoTask", "orderId: + " + orderId + ", support info not in cacheTime.");
                ImSupportInfoRequestParam param = new ImSupportInfoRequestParam();
                // The request carries the order id and whatever extension PubDecisionTask copied
                // into accessParam. If that step forwarded without one, the extension stays unset.
                param.logisticsOrderId = orderId;
                param.extension = accessParam.extension;
                ImBzPresenter.getInstance().requestSupportInfo(param, new ImApiRequest.ResponseCallback<ImSupportInfo>() {
                    @Override
                    public void onSuccess(int code, String msg, ImSupportInfo imSupportInfo) {
                        // A successful call with no body is treated like a failure: it falls back
                        // to chatInfo when present.
                        if (imSupportInfo == null) {
                            NativeLogger.info("FetchPubSupportInfoTask", "requestSupportInfoWithCallback onRequestSuccess， data is null.");
                            if (startParam.chatInfo != null) {
                                NativeLogger.info("FetchPubSupportInfoTask", "chatInfo.chatId: " + startParam.chatInfo.chatId);
                                imSupportInfo = new ImSupportInfo();
                                imSupportInfo.chatId = startParam.chatInfo.chatId;
                                imSupportInfo.channel = startParam.chatInfo.channel;
                                imSupportInfo.appId = startParam.chatInfo.peerAppId;
                                // isSupportIm is forced to 1 so that StartPubChatTask does not
                                // reject the fallback. Channel and appId come from chatInfo, so
                                // that channel must still pass the permission and config checks
                                // there.
                                imSupportInfo.isSupportIm = 1;
                                imSupportInfo.peerUid = startParam.chatInfo.peerUid;
                                accessParam.supportInfo = imSupportInfo;
                                forwardToNext(accessParam);
                            } else {
                                // Without chatInfo there is nothing to build a fallback from, so
                                // the open ends here. It reports failure 401, dismisses loading
                                // and shows the generic start error, and no later opener runs.
                                reportOpenFailure(401);
                                dismissLoadingInBackground();
                                ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                            }
                            // Returning keeps the null-response path away from the logging and id
                            // override below.
                            return;
                        }
                        NativeLogger.info("FetchPubSupportInfoTask", "start order chat with imSupportInfo request. " + imSupportInfo);
                        if (startParam.chatInfo != null) {
                            long chatId = startParam.chatInfo.chatId;
                            long peerUid = startParam.chatInfo.peerUid;
                            if (chatId != imSupportInfo.chatId || peerUid != imSupportInfo.peerUid) {
                                NativeLogger.info("FetchPubSupportInfoTask", "chatInfo.chatId: " + chatId
                                        + ", imSupportInfo.chatId: " + imSupportInfo.chatId + ", peerUid: " + peerUid
                                        + ", imSupportInfo.peerUid: " + imSupportInfo.peerUid + " in response.");
                                imSupportInfo.chatId = chatId;
                                imSupportInfo.peerUid = peerUid;
                            }
                        }
                        accessParam.supportInfo = imSupportInfo;
                        forwardToNext(accessParam);
                    }

                    @Override
                    public void onFailure(BanmaNetError error) {
                        // A failed request is handled exactly like an empty response: a fallback
                        // from chatInfo, or failure 401.
                        NativeLogger.info("FetchPubSupportInfoTask", "requestImWaybillInfoWithCallback onRequestFailed, error: "
                                + (error != null ? error.toString() : ""));
                        if (startParam.chatInfo != null) {
                            NativeLogger.info("FetchPubSupportInfoTask", "chatInfo.chatId: " + startParam.chatInfo.chatId);
                            ImSupportInfo imSupportInfo = new ImSupportInfo();
                            imSupportInfo.chatId = startParam.chatInfo.chatId;
                            imSupportInfo.channel = startParam.chatInfo.channel;
                            imSupportInfo.appId = startParam.chatInfo.peerAppId;
                            imSupportInfo.isSupportIm = 1;
                            imSupportInfo.peerUid = startParam.chatInfo.peerUid;
                            accessParam.supportInfo = imSupportInfo;
                            forwardToNext(accessParam);
                        } else {
                            reportOpenFailure(401);
                            dismissLoadingInBackground();
                            ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                        }
                    }
                });
            }
        } else {
            // 无订单时根据会话信息构造支持信息
            if (startParam.chatInfo != null) {
                // With no order there is no cache lookup or request; the record comes only from
                // chatInfo.
                ImSupportInfo imSupportInfo = new ImSupportInfo();
                imSupportInfo.chatId = startParam.chatInfo.chatId;
                imSupportInfo.channel = startParam.chatInfo.channel;
                imSupportInfo.appId = startParam.chatInfo.peerAppId;
                imSupportInfo.peerUid = startParam.chatInfo.peerUid;
                imSupportInfo.isSupportIm = 1;
                accessParam.supportInfo = imSupportInfo;
                forwardToNext(accessParam);
            } else {
                // Same outcome as the order-path failures, except that loading is dismissed before
                // the failure is reported.
                NativeLogger.info("FetchPubSupportInfoTask", "fetch pub support failed. no order and chatInfo");
                dismissLoadingInBackground();
                reportOpenFailure(401);
                ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
            }
        }

    }

}
