/*
 * Pub-chat step that hands the shared AccessPubChatParam to the inherited fetchStartupConfig. It
 * logs under its own tag.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.core.session.StartupConfigFetcher;

/**
 * 获取IM通道配置
 */
public class FetchStartUpConfigTaskPub  extends StartupConfigFetcher<AccessPubChatParam> {
    @Override
    public void open(AccessPubChatParam param) {
        fetchStartupConfig(param);
    }

    @Override
    protected String getLogTag() {
        return "FetchStartUpConfigTask_Pub";
    }
}
