/*
 * Carries the fields SupportInfoRequest sends and captures the logged-in uid from AccountManager
 * at construction. It also picks the key under which the response is cached.
 */
package com.meituan.banma.im_bz.request.support;

import com.meituan.banma.im_bz.request.base.ImApiParam;
import com.meituan.banma.im_bz.util.ImUtils;
import com.sankuai.xm.account.AccountManager;

public class ImSupportInfoRequestParam extends ImApiParam {

    public String logisticsOrderId;
    public int channel;
    public long chatId;
    public int peerAppId;
    public int chatType;
    public long peerUid;

    public String extension;
    public int platformId;

    /**
     * 当前登录UID
     */
    public long currentUserUid;


    public ImSupportInfoRequestParam() {
        currentUserUid = AccountManager.getInstance().getCurrentUid();
    }

    /**
     * For channels accepted by ImUtils.matchesChannelGroupFour the key is chatId as text, e.g.
     * chatId 123 gives "123". For any other channel it is logisticsOrderId, which is null if it
     * was never set.
     */
    public String getSupportInfoCacheKey() {
        if (ImUtils.matchesChannelGroupFour(channel)) {
            return String.valueOf(chatId);
        } else {
            return logisticsOrderId;
        }
    }
}
