/*
 * Decides whether a pub chat can proceed. When chatInfo is present, it first obtains an extension
 * string through an ImSdkDelegate session callback. A successful callback stores the extension on
 * both startParam and accessParam and forwards. A callback error still forwards when an order id
 * exists, and without chatInfo an order id alone is enough to forward. Having neither an extension
 * nor an order id ends the chain with failure 107.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import android.text.TextUtils;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.chat.pub.beans.StartPubChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.im.session.SessionId;

public class PubDecisionTask extends SessionOpener<AccessPubChatParam> {
    private StartPubChatParam startParam;
    public PubDecisionTask(StartPubChatParam param) {
        startParam = param;
    }

    @Override
    public void open(AccessPubChatParam accessParam) {
        OpenIMSessionRequest.ChatInfo chatInfo = startParam.getChatInfo();
        String orderId = startParam.getOrderId();
        if (chatInfo != null) {
            // The session id is built from chatInfo's chatId, peerUid and channel, with the
            // channel narrowed to short.
            SessionId sessionId = SessionId.create(chatInfo.chatId, chatInfo.peerUid, 3, (short) 0, (short) chatInfo.channel);
            ImSdkDelegate.getInstance().registerSessionCallback(sessionId, new ImSdkDelegate.SessionCallback() {
                @Override
                public void onSuccess(String extension) {
                    NativeLogger.info("PubDecisionTask", "getLastMessageExtension success.");
                    // Writing startParam.extension too lets FetchPubWaybillInfoTask, which reads
                    // from startParam, send it in the waybill request.
                    startParam.extension = extension;
                    accessParam.extension = extension;
                    forwardToNext(accessParam);
                }

                @Override
                public void onError(int code, String msg) {
                    // An order id alone is enough for the waybill lookup, so the chain continues
                    // without an extension.
                    if (!TextUtils.isEmpty(orderId)) {
                        forwardToNext(accessParam);
                    } else {
                        ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                        reportOpenFailure(107);
                        NativeLogger.info("PubDecisionTask", "chatInfo exist, but orderId empty, fetch extension failed, can not start pub chat!");
                    }
                }
            });
        } else if (!TextUtils.isEmpty(orderId)) {
            forwardToNext(accessParam);
        } else {
            // Unlike the callback error path, this failure shows no toast.
            reportOpenFailure(107);
            NativeLogger.info("PubDecisionTask", "chatInfo exist, but orderId empty, fetch extension failed, can not start pub chat!");
        }

    }
}
