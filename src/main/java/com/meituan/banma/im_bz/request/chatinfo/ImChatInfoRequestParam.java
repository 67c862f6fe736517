/*
 * Request bean for the chat info call, filled with the logged-in account's uid when it is
 * constructed and holding the list of chats to look up.
 */
package com.meituan.banma.im_bz.request.chatinfo;

import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.im_bz.request.base.ImApiParam;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.meituan.banma.im_bz.request.ImBzApiService#fetchChatInfo(int, long, String, int)}
 */
public class ImChatInfoRequestParam extends ImApiParam {
    // 请求来源
    public int source = 1;
    // 当前登录用户userUid
    public long currentUserUid;
    // 当前需要请求的会话列表
    public List<ImChatInfoResponse.ChatInfo> chatParamList;
    // 请求类型
    public int type;

    public ImChatInfoRequestParam() {
        // The uid is read once here, so a bean built before an account change still carries the
        // earlier uid.
        currentUserUid = AccountManager.getInstance().getUid();
        chatParamList = new ArrayList<>();
    }

    public String getChatParamListStr() {
        try {
            // A null or empty list and a serialization failure all yield an empty string, so
            // callers never receive null.
            return (chatParamList != null && !chatParamList.isEmpty())
                    ? JsonUtil.toJson(chatParamList)
                    : "";
        } catch (BusinessException e) {
            NativeLogger.logError(TAG, e);
        }
        return "";
    }
}
