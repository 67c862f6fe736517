/*
 * Carries the configuration a chat session is opened with. Fetchers in the session chain fill the
 * startup config and permission list through the ChatConfigSink setters, and callers read them
 * back through the getters or the public fields.
 */
package com.meituan.banma.im_bz.core.base;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;

import java.util.List;

public class BaseAccessChatParam extends BaseBean implements ChatParams.ChatConfigSink {
    /**
     * Defaults to false, and nothing in this class changes it.
     */
    public boolean isImDialogMode = false;
    /**
     * 自动action参数封装
     */
    private StartChatAutoParams autoParams;
    /**
     * 启动时需要的app级配置封装
     */
    public ImStartupConfig startupConfig;
    /**
     * 权限信息封装
     */
    public List<ImPermissionList.Permission> permissionList;
    /**
     * Public with no setter here, so it is filled by direct assignment.
     */
    public ImSupportInfo supportInfo;

    /**
     * Not part of ChatConfigSink, so only code holding this concrete type can set the auto-action
     * parameters.
     */
    public void setChatAutoParams(StartChatAutoParams autoParams) {
        this.autoParams = autoParams;
    }

    @Override
    public void setPermissionList(List<ImPermissionList.Permission> permissionList) {
        this.permissionList = permissionList;
    }

    @Override
    public void setStartupConfig(ImStartupConfig startupConfig) {
        this.startupConfig = startupConfig;
    }

    public StartChatAutoParams getChatAutoParams() {
        return autoParams;
    }

    public List<ImPermissionList.Permission> getPermissionList() {
        return permissionList;
    }

    public ImStartupConfig getStartupConfig() {
        return startupConfig;
    }
}
