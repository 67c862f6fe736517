/*
 * Loads the member list of one group chat. doRequest sends the channel, chat id and current user
 * uid from GroupMemberRequestParam to fetchGroupMemberList. Results are stored in response and
 * forwarded to the caller's callback, and errors are logged and forwarded. Unlike the chat info
 * request, nothing is cached here.
 */
package com.meituan.banma.im_bz.request.gmember;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.nativecore.NativeLogger;

public class FetchGroupMemberRequest
        extends ImApiRequest<GroupMemberRequestParam, GroupMemberResponse> {

    private static final String TAG = "FetchGroupMemberRequest";

    @Override
    protected void doRequest(long requestId) {
        // Reads param set by execute, which has already returned early for a null parameter.
        ImNetClient.init()
                .createService(ImBzApiService.class)
                .fetchGroupMemberList(
                        param.channel,
                        param.chatId,
                        param.currentUserUid)
                .subscribe(createCallback());
    }

    @Override
    public void onRequestSucceed(int code, String msg, GroupMemberResponse data) {
        NativeLogger.logInfo(TAG, "fetchGroupMemberList success.");
        this.response = data;
        // Forwarding is skipped when execute was given a null callback, but the response field is
        // still set.
        if (callback != null) {
            this.callback.onSuccess(code, msg, data);
        }
    }

    @Override
    public void onRequestFailed(BanmaNetError error) {
        // A null error is logged with a fixed placeholder text.
        NativeLogger.logInfo(
                TAG,
                "fetchSupportImInfo failed, error: "
                        + (error != null ? error.toString() : "\u672a\u77e5\u9519\u8bef"));
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
