/*
 * Site-chat step that gets the startup configuration by handing the shared param to the inherited
 * fetchStartupConfig.
 */
package com.meituan.banma.im_bz.chat.site.tasks;

import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.core.session.StartupConfigFetcher;

/**
 * 获取站点启动配置
 */
public class FetchSiteStartUpConfigTask extends StartupConfigFetcher<AccessSiteChatParam> {
    @Override
    public void open(AccessSiteChatParam chatParam) {
        fetchStartupConfig(chatParam);
    }

    @Override
    protected String getLogTag() {
        // Log tag used by the inherited fetch logic.
        return "FetchStartUpConfigTask_Site";
    }
}
