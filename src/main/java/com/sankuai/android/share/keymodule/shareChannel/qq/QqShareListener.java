/*
 * Turns the tauth IUiListener callbacks into ShareCallbackInfo results and passes each one to
 * QqShareNotifier together with the context given at construction. Completion, error and cancel
 * map to COMPLETE, FAILED and CANCEL, and neither the completion payload nor the UiError is passed
 * on.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.common.result.ShareCallbackInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QqShareListener implements IUiListener {
    private ShareListener shareChannel;
    private Context context;
    private ShareChannels.Channel listener;
    private ShareBaseBean shareBean;

    /**
     * The argument named shareChannel is the ShareListener that becomes the callback target, and
     * the one named listener is the Channel stored on each result.
     */
    public QqShareListener(ShareListener shareChannel, Context context, ShareChannels.Channel listener, ShareBaseBean shareBean) {
        this.shareChannel = shareChannel;
        this.context = context;
        this.listener = listener;
        this.shareBean = shareBean;
    }

    @Override
    public void onComplete(Object o) {
        ShareCallbackInfo callbackInfo = new ShareCallbackInfo();
        callbackInfo.bean = shareBean;
        callbackInfo.target = shareChannel;
        callbackInfo.status = ShareListener.ShareResult.COMPLETE;
        callbackInfo.channel = listener;
        QqShareNotifier.notifyResult(context, callbackInfo);
    }

    @Override
    public void onError(UiError uiError) {
        ShareCallbackInfo callbackInfo = new ShareCallbackInfo();
        callbackInfo.bean = shareBean;
        callbackInfo.target = shareChannel;
        callbackInfo.status = ShareListener.ShareResult.FAILED;
        callbackInfo.channel = listener;
        QqShareNotifier.notifyResult(context, callbackInfo);
    }

    @Override
    public void onCancel() {
        ShareCallbackInfo callbackInfo = new ShareCallbackInfo();
        callbackInfo.bean = shareBean;
        callbackInfo.target = shareChannel;
        callbackInfo.status = ShareListener.ShareResult.CANCEL;
        callbackInfo.channel = listener;
        QqShareNotifier.notifyResult(context, callbackInfo);
    }

    /**
     * Warnings produce no result, so the notifier hears only of the three terminal outcomes.
     */
    @Override
    public void onWarning(int i) {

    }
}
