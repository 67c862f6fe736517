/*
 * Runs an update check for the page: handle builds a result callback, stores it in a field, and
 * asks NetClient to check for updates for the saved user. On success it starts UpgradeFlow when a
 * download URL is present, or shows an up-to-date toast otherwise. On failure it shows a reusable
 * dialog whose retry button repeats the same request through the stored callback. Both outcomes
 * answer the page with code 0.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.upgrade.UpgradeFlow;
import com.meituan.banma.starfire.utility.ToastUtils;

/**
 * 检测app升级
 */
@Deprecated
public class CheckAppUpdateHandler extends JsBaseHandler {
    private Activity activity;
    /**
     * Kept in a field so the dialog's retry listener can pass the same callback to a new request,
     * which means a retried result answers the same page callback; each handle call replaces it.
     */
    private ResultCallback<UpdateInfo> updateCallback;

    public CheckAppUpdateHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created on the first failure and reused afterwards, with its message and both buttons set
     * again on each failure.
     */
    private AlertDialog alertDialog;

    @Override
    public void handle(String data, final ResponseCallback callback) {

        final long userId = SaveUserInfoHandler.getUserId();

        updateCallback = new ResultCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // A null result and an empty download URL both count as already up to date.
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                    new UpgradeFlow(activity, updateInfo, false).start();
                } else {
                    ToastUtils.show("已经是最新版本啦", true);
                }
                callback.respond(buildResponse(0, "成功", null));
            }

            @Override
            public void onFailure(final NetError error) {
                Logger.log("banma_tag", error.getMessage());

                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(activity).create();
                }
                alertDialog.setMessage("服务器开小差了");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NetClient.getInstance().checkUpdate(new ResultSubscriber(updateCallback, activity, true), userId, 10, 1, 340);

                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                // The page receives code 0 here too, and only the message carries the error text.
                callback.respond(buildResponse(0, error.getMessage(), null));
            }
        };

        NetClient.getInstance().checkUpdate(new ResultSubscriber(updateCallback, activity, true), userId, 10, 1, 340);
    }

    @Override
    public String getHandlerName() {
        return "checkAppUpdate";
    }
}
