/*
 * Site-chat step that gets the permission configuration by handing the shared param to the
 * inherited fetchPermission.
 */
package com.meituan.banma.im_bz.chat.site.tasks;

import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.core.session.PermissionFetcher;

/**
 * 获取站点权限配置
 */
public class FetchSitePermissionTask extends PermissionFetcher<AccessSiteChatParam> {
    @Override
    public void open(AccessSiteChatParam chatParam) {
        fetchPermission(chatParam);
    }

    @Override
    protected String getLogTag() {
        // Log tag used by the inherited fetch logic.
        return "FetchPermissionTask_Site";
    }
}
