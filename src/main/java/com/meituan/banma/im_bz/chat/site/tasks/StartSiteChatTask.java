/*
 * Last step of the site chat chain: checks the collected data and, if every check passes, asks
 * ImSdkDelegate to start the site session. The checks run in order: supportInfo must exist, it
 * must mark IM as supported, the channel must have a permission entry, and the startup config must
 * have a detail for it. Each rejection except the first reports failure code 106 and hides
 * loading. The session start runs in the background, and its result code decides between a success
 * and a failure report.
 */
package com.meituan.banma.im_bz.chat.site.tasks;

import android.text.TextUtils;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;

public class StartSiteChatTask extends SessionOpener<AccessSiteChatParam> {
    @Override
    public void open(final AccessSiteChatParam chatParam) {
        NativeLogger.log("StartSiteChatTask", "start site chat!");

        // With no supportInfo the task only hides loading; no failure is reported and no toast is
        // shown.
        if (chatParam.supportInfo == null) {
            dismissLoadingInBackground();
            return;
        }

        final ImSupportInfo supportInfo = chatParam.supportInfo;
        // The server's exceptionMsg is shown when present; otherwise the default not-supported
        // text is used.
        if (supportInfo.isSupportIm != 1) {
            String exceptionMsg = supportInfo.exceptionMsg;
            if (TextUtils.isEmpty(exceptionMsg)) {
                ToastUtil.showToastById(ImBzResources.ImBzStrings.im_not_support);
            } else {
                ToastUtil.showToast(exceptionMsg);
            }

            reportOpenFailure(106);
            dismissLoadingInBackground();
            return;
        }

        final int channel = supportInfo.channel;
        // The channel comes from supportInfo, which the support-info step sets from the start
        // parameter.
        if (ImUtils.findPermission(channel, chatParam) == null) {
            NativeLogger.log("StartSiteChatTask",
                    "checkAndStartSiteChat error, channel: " + channel + ", fetchChannelPermission is null.");
            reportOpenFailure(106);
            dismissLoadingInBackground();
            return;
        }

        if (ImUtils.findDetail(channel, chatParam.startupConfig) != null) {
            // Only the session start is moved to a background thread; the checks above run on the
            // caller's thread.
            TaskRunner.runInBackground(() -> handleStartResult(chatParam));
        } else {
            NativeLogger.log("StartSiteChatTask",
                    "checkAndStartSiteChat error, channel: " + channel + ", startUpConfigIllegal.");
            reportOpenFailure(106);
            dismissLoadingInBackground();
        }
    }

    private void handleStartResult(AccessSiteChatParam chatParam) {
        int result = ImSdkDelegate.getInstance().startSiteSession(chatParam);

        // A result of 0 counts as success; any other value is passed through unchanged as the
        // failure code. Loading is hidden in both cases.
        if (result == 0) {
            reportOpenSuccess();
        } else {
            reportOpenFailure(result);
        }

        dismissLoadingInBackground();
        NativeLogger.log("StartSiteChatTask", "start site chat result: " + result);
    }
}
