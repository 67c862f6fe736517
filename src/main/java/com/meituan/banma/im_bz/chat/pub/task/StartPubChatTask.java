/*
 * Last opener in the chain. It checks the supportInfo, channel permission and startup config
 * gathered by earlier tasks, then posts the session start through ImSdkDelegate. Each failed check
 * reports 106 and dismisses loading, while a null supportInfo only dismisses loading without a
 * report. dispatchPubChat reports a zero result as success and passes any other result on as the
 * failure code.
 */
package com.meituan.banma.im_bz.chat.pub.task;

import android.text.TextUtils;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.core.session.SessionOpener;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;

public class StartPubChatTask extends SessionOpener<AccessPubChatParam> {
    @Override
    public void open(AccessPubChatParam accessParam) {
        NativeLogger.info("StartPubChatTask", "start pub chat!");
        // A null supportInfo ends quietly, with no toast and no failure report.
        if (accessParam.supportInfo == null) {
            dismissLoadingInBackground();
            return;
        }
        ImSupportInfo imSupportInfo = accessParam.supportInfo;
        if (imSupportInfo.isSupportIm != 1) {
            String exceptionMsg = imSupportInfo.exceptionMsg;
            // The server's exceptionMsg is shown when present; otherwise the default not-supported
            // text is shown.
            if (TextUtils.isEmpty(exceptionMsg)) {
                ToastUtil.showToastById(ImBzResources.ImBzStrings.im_not_support);
            } else {
                ToastUtil.showToast(exceptionMsg);
            }
            reportOpenFailure(106);
            dismissLoadingInBackground();
            return;
        }

        int channel = imSupportInfo.channel;
        // The channel comes from supportInfo, which may be a fallback built from chatInfo. A null
        // lookup against accessParam means no permission for that channel.
        if (ImUtils.findPermission(channel, accessParam) == null) {
            NativeLogger.info("StartPubChatTask", "checkAndStartPubChat error, channel: " + channel + ", fetchChannelPermission is null.");
            reportOpenFailure(106);
            dismissLoadingInBackground();
            return;
        }

        // waybillInfo is read without a null check. This task runs only after
        // FetchPubWaybillInfoTask has stored a waybill that passed its checks.
        if (ImUtils.findDetailForOrder(channel, accessParam.startupConfig, accessParam.waybillInfo.getFirstWaybillData()) == null) {
            NativeLogger.info("StartPubChatTask", "checkAndStartPubChat error, channel: " + channel + ", startUpConfigIllegal.");
            reportOpenFailure(106);
            dismissLoadingInBackground();
            return;
        }

        // Only the session start goes through TaskRunner.post; the checks above run on the
        // caller's thread.
        TaskRunner.post(() -> dispatchPubChat(accessParam));
    }

    private void dispatchPubChat(AccessPubChatParam accessParam) {
        // A result of 0 reports success. Any other value, such as 3, is reported as failure code
        // 3. Loading is dismissed either way.
        int result = ImSdkDelegate.getInstance().startPubSession(accessParam);
        if (result == 0) {
            reportOpenSuccess();
        } else {
            reportOpenFailure(result);
        }
        dismissLoadingInBackground();
        NativeLogger.info("StartPubChatTask", "start pub chat result: " + result);
    }
}
