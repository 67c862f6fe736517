package com.sankuai.xm.account;

import com.sankuai.xm.im.IMClient;

/**
 * The IM account of this device: the uid the IM client is logged in with (0 while logged out).
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public long getUid() {
        return IMClient.getInstance().getUid();
    }

    public long getCurrentUid() {
        return getUid();
    }
}
