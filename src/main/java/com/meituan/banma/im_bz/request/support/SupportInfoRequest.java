/*
 * Sends the IM support-info query built from an ImSupportInfoRequestParam and observes the result
 * on the Android main thread. On success the result goes first to the caller's callback and then
 * into the SupportInfoCache given at construction. param, response and callback are state
 * inherited from ImApiRequest.
 */
package com.meituan.banma.im_bz.request.support;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.order.cache.SupportInfoCache;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.nativecore.NativeLogger;

import rx.android.schedulers.AndroidSchedulers;

public class SupportInfoRequest extends ImApiRequest<ImSupportInfoRequestParam, ImSupportInfo> {


    private SupportInfoCache supportInfoCache;

    public SupportInfoRequest(SupportInfoCache supportInfoCache) {
        this.supportInfoCache = supportInfoCache;
    }

    @Override
    protected void sendRequest(long reqId) {

        // Several arguments share a type (long, int), so they must follow the fetchSupportImInfo
        // parameter order exactly; a swap would still compile.
        short imAppId = ImBzPresenter.getInstance().getAppType();
        String logisticsOrderId = param.logisticsOrderId;
        int platformId = param.platformId;
        String extension = param.extension;
        long currentUid = param.currentUserUid;
        int channel = param.channel;
        long conversationId = param.chatId;
        int peerAppId = param.peerAppId;
        int peerCategory = param.chatType;
        long peerUid = param.peerUid;

        ImNetClient.init().createService(ImBzApiService.class)
                .fetchSupportImInfo(imAppId, logisticsOrderId, platformId, extension, currentUid,
                        channel, conversationId, peerAppId, peerCategory, peerUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCallback());
    }

    @Override
    public void onRequestSucceed(int code, String msg, ImSupportInfo data) {
        NativeLogger.log("FetchSupportInfoRequest", "fetchSupportImInfo success.");
        // response is set before the callback, so the callback can already read it from this
        // request.
        response = data;

        if (callback != null) {
            callback.onSuccess(code, msg, data);
        }

        // Caching runs after the callback, and only when both the cache and the data are non-null.
        // The callback receives the same object before updateTime is stamped, e.g. 5,000,500 ms of
        // synced time stores 5000.
        if (supportInfoCache != null && data != null) {
            data.updateTime = TimeSyncManager.currentTime() / 1000;
            // The key follows the channel rule in getSupportInfoCacheKey, so the same response may
            // be stored under a chatId or under an order id.
            String orderid = param.getSupportInfoCacheKey();
            supportInfoCache.save(orderid, data);
        }

    }

    @Override
    public void onRequestFailed(BanmaNetError error) {
        NativeLogger.log("FetchSupportInfoRequest", "fetchSupportImInfo failed, error: " + (error == null ? "未知错误" : error.toString()));
        // Failure is only logged and forwarded; nothing is written to or removed from the cache.
        if (callback != null) {
            callback.onFailure(error);
        }
    }


}
