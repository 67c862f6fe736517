/*
 * Backs the ICommon service. checkUpdate asks NetClient for update info, then either starts an
 * UpgradeFlow on the available Activity or toasts the result. getFingerprint and
 * getMainActivityClass return fixed sources, and uploadLog runs LogUploader with its toast
 * switched off when silent. Every other method throws UnsupportedOperationException.
 */
package com.meituan.banma.starfire.csi;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.csi.bean.QueryConfigBean;
import com.meituan.banma.csi.service.business.ICommon;
import com.meituan.banma.starfire.common.model.FingerprintModel;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.log.LogUploader;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.upgrade.UpgradeFlow;
import com.meituan.banma.starfire.utility.ToastUtils;

/**
 * ICommon: the app's update check (as the debug panel runs it), its device fingerprint and its
 * log upload. The waybill lists, query config, settings, emergency help and DX report belong to
 * screens and services the tree does not hold.
 */
public class CommonImpl implements ICommon {

    @Override
    public void checkUpdate(final boolean showToast) {
        // The callback runs when the request answers. showToast only governs the toasts, never
        // whether an upgrade starts.
        NetClient.getInstance().checkUpdate(new ResultSubscriber(new ResultCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // An update counts as available only when the answer carries a non-empty download
                // URL; a null answer or an empty URL is treated as already up to date.
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                    Activity activity = CsiActivities.getAvailableActivity();
                    // With no Activity available, a found update is dropped without any message,
                    // even when showToast is true.
                    if (activity != null) {
                        new UpgradeFlow(activity, updateInfo, false).start();
                    }
                } else if (showToast) {
                    ToastUtils.show("已是最新版本", false);
                }
            }

            @Override
            public void onFailure(NetError error) {
                // Failures stay silent unless showToast is set, in which case the toast appends
                // the error message.
                if (showToast) {
                    ToastUtils.show("检查更新失败：" + error.getMessage(), false);
                }
            }
        }), SaveUserInfoHandler.getUserId(), 10, 1, 340);
    }

    @Override
    public String getFingerprint() {
        return FingerprintModel.getInstance().getDeviceFingerprint();
    }

    /**
     * Logan uploads whole days: the last three, as the debug panel does; silent drops the toast.
     */
    @Override
    public void uploadLog(int hours, boolean silent) {
        LogUploader uploader = LogUploader.getInstance();
        // The toast switch is shared state on the LogUploader singleton. It is turned back on
        // right after uploadLogs returns, so other callers see toasts enabled.
        uploader.setToastEnabled(!silent);
        // Runs in the available Activity, or in the application when none is open.
        uploader.uploadLogs(CsiContexts.context());
        uploader.setToastEnabled(true);
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void displayWaybillListByType(int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public QueryConfigBean getQueryConfig() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getSettingData(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void emergencyMessage() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void report2DX(int code, String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCurH5PageInfo() {
        throw new UnsupportedOperationException();
    }
}
