/*
 * Request bean for the group member call, whose uid is taken from the logged-in account when it is
 * constructed.
 */
package com.meituan.banma.im_bz.request.gmember;

import com.meituan.banma.im_bz.request.base.ImApiParam;
import com.sankuai.xm.account.AccountManager;

public class GroupMemberRequestParam extends ImApiParam {

    // im通道
    public int channel;

    // 会话Id
    public long chatId;

    // 用户Id
    public long currentUserUid;

    public GroupMemberRequestParam() {
        currentUserUid = AccountManager.getInstance().getUid();
    }
}
