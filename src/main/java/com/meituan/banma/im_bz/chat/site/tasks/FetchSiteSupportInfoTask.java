/*
 * Finds out whether IM is supported for a site chat and stores the result on the shared param as
 * supportInfo before calling forwardToNext. It shows the loading state first, then tries a cached
 * ImSupportInfo keyed by the chat's identity and uses it if it is still within its cache time. On
 * a miss it requests the support info and handles three outcomes: a body is returned, no body is
 * returned (a fallback that supports IM is built), or the request fails. Each failure reports code
 * 401, hides loading and shows a toast, and the chain stops there.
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
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.support.ImSupportInfoRequestParam;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.nativecore.NativeLogger;

public class FetchSiteSupportInfoTask extends SessionOpener<AccessSiteChatParam> {
    private StartSiteChatParam startParam;

    public FetchSiteSupportInfoTask(StartSiteChatParam startChatParam) {
        this.startParam = startChatParam;
    }

    @Override
    public void open(final AccessSiteChatParam chatParam) {
        NativeLogger.log("FetchSiteSupportInfoTask", "fetch site support info.");
        // Loading is shown here, and every failure branch below dismisses it, because stopping
        // without forwarding would otherwise leave it visible.
        showLoadingInBackground();

        // chatInfo 为空，无法获取站点支持信息
        if (startParam == null || startParam.chatInfo == null) {
            NativeLogger.log("FetchSiteSupportInfoTask", "startSiteChatParam or startSiteChatParam.chatInfo is null.");
            reportOpenFailure(401);
            dismissLoadingInBackground();
            ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
            return;
        }

        // The values are copied into finals so the anonymous callback can use them after the
        // request returns.
        final long siteChatId = startParam.chatInfo.chatId;
        final int siteChannel = startParam.chatInfo.channel;
        final int siteChatType = startParam.chatInfo.chatCategory;
        final long siteWaybillId = startParam.chatInfo.peerUid;
        final int siteAppId = startParam.chatInfo.peerAppId;
        // The cache key is built from chat id, channel, chat type and peerUid; appId is not part
        // of it.
        String siteChatSupportInfoCacheKey = ImMsiEvents.toChatIdString(siteChatId, siteChannel, siteChatType, siteWaybillId);

        ImSupportInfo info = ImBzPresenter.getInstance().getSupportInfoFromCache(siteChatSupportInfoCacheKey);
        // Same freshness rule as the chat-info step: updateTime + cacheTime must exceed the synced
        // clock divided by 1000.
        if (info != null && info.updateTime + info.cacheTime > TimeSyncManager.currentTime() / 1000L) {
            NativeLogger.log("FetchSiteSupportInfoTask",
                    "siteChatSupportInfoCacheKey: + " + siteChatSupportInfoCacheKey + ", support info in cacheTime.");
            // The cached object's identity fields are overwritten with the start values, so
            // StartSiteChatTask sees the channel from this start request.
            info.chatId = siteChatId;
            info.channel = siteChannel;
            info.chatType = siteChatType;
            info.peerUid = siteWaybillId;
            info.appId = siteAppId;

            chatParam.supportInfo = info;
            forwardToNext(chatParam);
        } else {
            NativeLogger.log("FetchSiteSupportInfoTask",
                    "siteChatSupportInfoCacheKey: + " + siteChatSupportInfoCacheKey + ", support info not in cacheTime.");

            ImSupportInfoRequestParam requestParam = new ImSupportInfoRequestParam();
            requestParam.channel = siteChannel;
            requestParam.chatId = siteChatId;
            requestParam.peerAppId = siteAppId;
            requestParam.chatType = siteChatType;
            // 站点模式下，peerUid 为 0
            requestParam.peerUid = 0L;
            ImBzPresenter.getInstance().sendRequest(
                    requestParam,
                    new ImApiRequest.ResponseCallback<ImSupportInfo>() {
                        @Override
                        public void onSuccess(int status, String msg, ImSupportInfo data) {
                            if (data == null) {
                                NativeLogger.log("FetchSiteSupportInfoTask",
                                        "requestSupportInfoWithCallback onRequestSuccess， data is null.");
                                // 返回为空时，用 chatInfo 构造一个支持 IM 的支持信息
                                if (startParam.chatInfo != null) {
                                    NativeLogger.log("FetchSiteSupportInfoTask", "chatInfo.chatId: " + startParam.chatInfo.chatId);
                                    // The fallback sets isSupportIm to 1 so StartSiteChatTask's
                                    // support check passes; chatType is not set on it.
                                    ImSupportInfo supportInfo = new ImSupportInfo();
                                    supportInfo.chatId = startParam.chatInfo.chatId;
                                    supportInfo.channel = startParam.chatInfo.channel;
                                    supportInfo.appId = startParam.chatInfo.peerAppId;
                                    supportInfo.isSupportIm = 1;
                                    supportInfo.peerUid = startParam.chatInfo.peerUid;
                                    chatParam.supportInfo = supportInfo;
                                    forwardToNext(chatParam);
                                } else {
                                    reportOpenFailure(401);
                                    dismissLoadingInBackground();
                                    ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                                }
                            } else {
                                NativeLogger.log("FetchSiteSupportInfoTask",
                                        "start site chat with imSupportInfo request. " + data);
                                // The server body's identity fields are replaced with the start
                                // values, the same way as on the cache path, so both paths hand on
                                // the same identity.
                                data.chatId = siteChatId;
                                data.channel = siteChannel;
                                data.chatType = siteChatType;
                                data.peerUid = siteWaybillId;
                                data.appId = siteAppId;

                                chatParam.supportInfo = data;
                                forwardToNext(chatParam);
                            }
                        }

                        @Override
                        public void onFailure(BanmaNetError error) {
                            NativeLogger.log("FetchSiteSupportInfoTask",
                                    "requestImWaybillInfoWithCallback onRequestFailed, error: " + (error != null ? error.toString() : ""));
                            // Failure uses 401, the same code as the missing-chatInfo case at the
                            // top.
                            reportOpenFailure(401);
                            dismissLoadingInBackground();
                            ToastUtil.showToastById(ImBzResources.ImBzStrings.imbz_start_process_error);
                        }
                    });
        }
    }
}
