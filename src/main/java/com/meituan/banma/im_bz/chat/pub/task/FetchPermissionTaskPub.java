/*
 * Pub-chat step that hands the shared AccessPubChatParam to the inherited fetchPermission. It logs
 * under its own tag.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.core.session.PermissionFetcher;

/**
 * 访问权限控制
 */
public class FetchPermissionTaskPub extends PermissionFetcher<AccessPubChatParam> {
    @Override
    public void open(AccessPubChatParam param) {
        fetchPermission(param);
    }

    @Override
    protected String getLogTag() {
        return "FetchPermissionTask_Pub";
    }
}
