/*
 * Opens the order chat session once the waybill has been fetched. isAsync does the work
 * synchronously: it requires waybill and support info and support for IM. It then looks up the
 * permission entry and the startup layout detail for the channel named by the support info. Only
 * when both exist does it hand everything to ImSdkDelegate with the current activity. Each exit
 * path hides the loading indicator and returns whether the chat was launched.
 */
package com.meituan.banma.im_bz.chat.order.task;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.csi.base.CsiActivityManager;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.beans.OrderSessionParams;
import com.meituan.banma.im_bz.chat.order.task.base.BaseChatTask;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;

/**
 * 拉起聊天任务。
 */
public class StartChatTask extends BaseChatTask {

    private static final String TAG = "StartChatTask";

    public StartChatTask(OrderSessionParams params) {
        super(params);
    }

    private void launchChat(Context context,
                            boolean isImDialogMode,
                            StartChatAutoParams chatAutoParams,
                            ImPermissionList.Permission permissionInfo,
                            ImStartupConfig startupConfig,
                            ImWaybillInfo.WaybillData waybillData,
                            ImSupportInfo supportInfo) {
        Logger.info(TAG, "startChat.");

        ImSdkDelegate.getInstance().startOrderSession(context, isImDialogMode, chatAutoParams, permissionInfo, startupConfig, waybillData, supportInfo);
    }

    @Override
    public boolean isAsync() {
        // 支持的情况下，开启聊天
        if (params.waybillData == null || params.supportInfo == null) {
            hideLoading();
            return false;
        }

        // 判断是否支持聊天能力
        if (params.supportInfo.isSupportIm != 1) {
            String warningMsg = params.supportInfo.exceptionMsg;
            if (TextUtils.isEmpty(warningMsg)) {
                ToastUtil.showToastById(ImBzResources.ImBzStrings.im_not_support);
            } else {
                ToastUtil.showToast(warningMsg);
            }
            hideLoading();
            return false;
        }

        // 聊天通道
        int chatChannel = params.supportInfo.channel;
        // 获取通道的权限和UI配置
        ImPermissionList.Permission permissionInfo = findChannelPermission(chatChannel);
        // A channel with no permission entry ends the task without a toast, only a log line.
        if (permissionInfo == null) {
            // 未获取到通道权限
            Logger.info(TAG, "checkAndStartOrderChat error, channel: " + chatChannel + ", fetchChannelPermission is null.");
            hideLoading();

            return false;
        }
        // 是否有UI配置
        boolean startUpConfigLackData = !hasChannelDetail(chatChannel);

        // Hidden before the layout check so the indicator goes away whether or not the chat is
        // launched.
        hideLoading();

        // 配置信息缺失
        if (startUpConfigLackData) {
            Logger.info(TAG, "checkAndStartOrderChat error, channel: " + chatChannel + ", startUpConfigIllegal.");
            return false;
        }

        // 触发拉起聊天
        launchChat(CsiActivityManager.getInstance().getCurrentActivity(), params.isImDialogMode, params.getChatAutoParams(), permissionInfo, params.startupConfig, params.waybillData, params.supportInfo);

        return true;
    }

    /**
     * Returns the first entry whose channel matches, or null when the list is null, empty or has
     * no match; later entries for the same channel are ignored.
     */
    private ImPermissionList.Permission findChannelPermission(int chatChannel) {
        ImPermissionList.Permission permission = null;

        // 获取通道的权限和UI配置
        if (params != null && params.permissionList != null && !params.permissionList.isEmpty()) {
            for (ImPermissionList.Permission permissionItem : params.permissionList) {
                if (permissionItem.channel == chatChannel) {
                    permission = permissionItem;
                    break;
                }
            }
        }

        return permission;
    }

    /**
     * True only when startupConfig.layout.detail holds at least one entry for the channel; any
     * null link in that chain gives false.
     */
    private boolean hasChannelDetail(int chatChannel) {
        boolean hasDetail = false;
        if (params != null && params.startupConfig != null && params.startupConfig.layout != null
                && params.startupConfig.layout.detail != null && !params.startupConfig.layout.detail.isEmpty()) {
            for (ImStartupConfig.Detail detailItem : params.startupConfig.layout.detail) {
                if (detailItem.channel == chatChannel) {
                    hasDetail = true;
                    break;
                }
            }
        }

        return hasDetail;
    }
}
