/*
 * Fetches chat details for a list of chats and, when a cache is supplied, stores the result there.
 * doRequest sends the fields of ImChatInfoRequestParam to the fetchChatInfo endpoint, with the
 * chat list serialized to a JSON string. On success the response is saved, passed to the caller's
 * callback, stamped with the current time in seconds and put into the cache. On failure the error
 * is logged and forwarded.
 */
package com.meituan.banma.im_bz.request.chatinfo;

import androidx.annotation.Nullable;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.im_bz.business.ChatInfoCache;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.nativecore.NativeLogger;

/**
 * {@link ImChatInfoRequestParam}
 */
public class FetchChatInfoRequest
        extends ImApiRequest<ImChatInfoRequestParam, ImChatInfoResponse> {

    private static final String TAG = "FetchChatInfoRequest";

    /**
     * Can be null
     */
    @Nullable
    private ChatInfoCache chatInfoHandler;

    /**
     * A null cache is allowed; results are then only passed to the callback and not stored.
     */
    public FetchChatInfoRequest(@Nullable ChatInfoCache chatInfoHandler) {
        this.chatInfoHandler = chatInfoHandler;
    }

    @Override
    protected void doRequest(long requestId) {
        // The chat list goes as JSON text from getChatParamListStr, which is empty when the list
        // is empty.
        ImNetClient.init().createService(ImBzApiService.class)
                .fetchChatInfo(
                        param.source,
                        param.currentUserUid,
                        param.getChatParamListStr(),
                        param.type)
                .subscribe(createCallback());
    }

    @Override
    public void onRequestSucceed(int code, String msg, ImChatInfoResponse data) {
        NativeLogger.logInfo(TAG, "fetchChatInfo success.");
        this.response = data;

        // The callback runs before updateTime is set, so the caller receives data whose updateTime
        // is not yet stamped by this request.
        if (callback != null) {
            this.callback.onSuccess(code, msg, data);
        }

        if (chatInfoHandler != null && data != null) {
            // 更新时间，单位秒
            data.updateTime = TimeSyncManager.currentTime() / 1000;
            chatInfoHandler.putChatInfo(data);
        }
    }

    @Override
    public void onRequestFailed(BanmaNetError error) {
        // A null error is logged with a fixed placeholder text instead of the error's string form.
        NativeLogger.logInfo(
                TAG,
                "fetchChatInfo failed, error: "
                        + (error != null ? error.toString() : "\u672a\u77e5\u9519\u8bef"));
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
