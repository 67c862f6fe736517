/*
 * Looks up the chat's info for a site chat and stores it on the shared AccessSiteChatParam as
 * chatInfoResponse before calling forwardToNext. It first converts the chat info from the start
 * parameter and asks ImBzPresenter's cache for a matching response. A cached entry that is still
 * within its cache time is used directly. Otherwise a request goes out through ImBzPresenter, and
 * its callback either continues the chain or ends it with failure code 501.
 */
package com.meituan.banma.im_bz.chat.site.tasks;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.function.Converter;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoRequestParam;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.nativecore.NativeLogger;

public class FetchSiteChatInfoTask extends SessionOpener<AccessSiteChatParam> {
    private StartSiteChatParam startParam;
    /**
     * Held as a Converter so open can map the OpenIMSessionRequest chat info into the
     * request/response model with a single apply call.
     */
    private Converter<OpenIMSessionRequest.ChatInfo, ImChatInfoResponse.ChatInfo> chatInfoConverter = chatInfo -> convertChatInfo(chatInfo);

    public FetchSiteChatInfoTask(StartSiteChatParam startChatParam) {
        this.startParam = startChatParam;
    }

    /**
     * Copies the five identity fields one by one; the source's chatCategory becomes the target's
     * chatType.
     */
    private static ImChatInfoResponse.ChatInfo convertChatInfo(OpenIMSessionRequest.ChatInfo chatInfo) {
        ImChatInfoResponse.ChatInfo imChatInfo = new ImChatInfoResponse.ChatInfo();
        imChatInfo.chatId = chatInfo.chatId;
        imChatInfo.channel = chatInfo.channel;
        imChatInfo.chatType = chatInfo.chatCategory;
        imChatInfo.peerUid = chatInfo.peerUid;
        imChatInfo.peerAppId = chatInfo.peerAppId;
        return imChatInfo;
    }

    @Override
    public void open(final AccessSiteChatParam chatParam) {
        NativeLogger.log("FetchSiteSupportInfoTask", "fetch site support info.");

        // The converted chat info is both the cache lookup key and, on a miss, the only entry in
        // the request's chat list, so both paths describe the same chat.
        final ImChatInfoResponse.ChatInfo imChatInfo = chatInfoConverter.apply(startParam.chatInfo);
        final ImChatInfoResponse info = ImBzPresenter.getInstance().getChatInfoFromCache(imChatInfo);
        // Freshness check: the synced clock is divided by 1000 before comparing. Example:
        // updateTime 1000 and cacheTime 60 give 1060; a clock of 1,050,000 becomes 1050, which is
        // less, so the cached entry is used.
        if (info != null && info.updateTime + info.cacheTime > TimeSyncManager.currentTime() / 1000L) {
            NativeLogger.log("FetchSiteSupportInfoTask",
                    "chatInfo: + " + imChatInfo + ", support info in cacheTime.");
            chatParam.chatInfoResponse = info;
            forwardToNext(chatParam);
        } else {
            NativeLogger.log("FetchSiteSupportInfoTask",
                    "chatInfo: + " + imChatInfo + ", support info not in cacheTime.");

            ImChatInfoRequestParam chatInfoRequestParam = new ImChatInfoRequestParam();
            chatInfoRequestParam.type = 2;
            chatInfoRequestParam.chatParamList.add(imChatInfo);
            ImBzPresenter.getInstance().sendRequest(
                    chatInfoRequestParam,
                    new ImApiRequest.ResponseCallback<ImChatInfoResponse>() {
                        @Override
                        public void onSuccess(int status, String msg, ImChatInfoResponse data) {
                            // A successful call with no body is a failure here; no fallback chat
                            // info is built.
                            if (data == null) {
                                NativeLogger.log("FetchSiteSupportInfoTask",
                                        "requestChatInfoWithCallback onRequestSuccess， data is null.");
                                // Every failure path reports 501, hides the loading state and
                                // shows the generic error toast, and does not call forwardToNext,
                                // so the tasks after this one are not reached.
                                reportOpenFailure(501);
                                dismissLoadingInBackground();
                                ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                            } else {
                                NativeLogger.log("FetchSiteSupportInfoTask",
                                        "start site chat with imChatInfo request. " + data);
                                chatParam.chatInfoResponse = data;
                                forwardToNext(chatParam);
                            }
                        }

                        @Override
                        public void onFailure(BanmaNetError error) {
                            NativeLogger.log("FetchSiteSupportInfoTask",
                                    "requestImWaybillInfoWithCallback onRequestFailed, error: " + (error != null ? error.toString() : ""));
                            // A null error is logged as an empty string rather than dereferenced.
                            reportOpenFailure(501);
                            dismissLoadingInBackground();
                            ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                        }
                    });
        }
    }
}
