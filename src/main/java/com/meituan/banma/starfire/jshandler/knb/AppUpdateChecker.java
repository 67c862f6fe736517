/*
 * Runs a KNB page's update check. It needs a live Activity from the handler's host, queries the
 * update service, and answers the page through the handler either way. When an update is found it
 * starts UpgradeFlow on that Activity; otherwise it shows a toast.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.upgrade.UpgradeFlow;
import com.meituan.banma.starfire.utility.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for an app update on behalf of a KNB page: starts the upgrade flow when there is one
 * and answers the page with {@code hasUpdate}.
 */
public class AppUpdateChecker {

    public void check(JSONObject params, final BaseJsHandler handler) {
        // Null when the handler has no host.
        final Activity activity = handler.jsHost() == null ? null : handler.jsHost().h();
        // A page whose Activity is gone is answered -100, and no request is made.
        if (!DialogUtils.isContextAlive(activity)) {
            handler.jsCallbackError(-100, "页面加载异常，请重新打开");
            return;
        }
        ResultCallback<UpdateInfo> callback = new ResultCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // An update counts only with a non-empty download URL; a null result means none.
                boolean hasUpdate = updateInfo != null && !TextUtils.isEmpty(updateInfo.getDownloadUrl());
                if (hasUpdate) {
                    new UpgradeFlow(activity, updateInfo, false).start();
                } else {
                    ToastUtils.show("已经是最新版本啦", true);
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("hasUpdate", hasUpdate);
                } catch (JSONException ignored) {
                }
                // The page gets hasUpdate in both branches, after the flow has started.
                handler.jsCallback(result);
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log("knb_tag", "AppUpdateChecker error: " + error.getMessage());
                // Failures answer -102 with the network error's message.
                handler.jsCallbackError(-102, error.getMessage());
            }
        };
        NetClient.getInstance().checkUpdate(new ResultSubscriber(callback, activity, true),
                SaveUserInfoHandler.getUserId(), 10, 1, AppInfo.appVersionCode);
    }
}
