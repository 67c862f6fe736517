/*
 * Checks that the bean has something to share, then sends it through the WeChat or QQ SDK chosen
 * by channel and reports outcomes to MetricsStorage and, through CallbackNotifier, to the
 * listener. A WeChat result is known once the request is handed over, so the listener is told at
 * once; a QQ result arrives later through QqShareListener. setImage must be called before share
 * for an image to be sent instead of a link.
 */
package com.sankuai.android.share.sender;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.callback.notify.CallbackNotifier;
import com.sankuai.android.share.constant.ShareConstants;
import com.sankuai.android.share.helper.MetricsStorage;
import com.sankuai.android.share.helper.ShareHelper;
import com.sankuai.android.share.interfaces.ShareFailure;
import com.sankuai.android.share.keymodule.shareChannel.qq.QqShareListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Sends a share to WeChat (a chat or the moments) or to QQ (a chat or QZone) through their SDKs.
 * A link share carries the title, description and url; a share given an image (setImage) carries
 * the image. The app ids are the system properties "share.wechat.appid" and "share.qq.appid".
 */
public class ShareSender {

    /**
     * Code -6 means the request never reached an SDK: an unsupported channel, a WeChat send that
     * returned false, or QQ without an Activity.
     */
    public static final ShareFailure.Detail ERROR_NOT_SENT = new ShareFailure.Detail(-6, "分享请求未发出");

    private final Context context;
    private final ShareChannels.Channel channel;
    private Bitmap image;

    public ShareSender(Context context, ShareChannels.Channel channel) {
        this.context = context;
        this.channel = channel;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void share(ShareBaseBean bean, ShareListener listener) {
        // A share with no image, no url and no title has nothing to send, so it fails as a data
        // error; a null bean or null context also fails here.
        if (bean == null || context == null
                || (image == null && TextUtils.isEmpty(bean.getUrl()) && TextUtils.isEmpty(bean.getTitle()))) {
            MetricsStorage.reportFailure(context, channel, bean, ShareConstants.ErrorType.Data);
            CallbackNotifier.notifyFailed(channel, listener, ShareConstants.ErrorType.Data);
            return;
        }
        // A null channel throws NullPointerException at this switch.
        switch (channel) {
            case WEIXIN_FRIEDN:
            case WEIXIN_CIRCLE:
                shareToWeixin(bean, listener);
                break;
            case QQ:
            case QZONE:
                shareToQq(bean, listener);
                break;
            default:
                CallbackNotifier.notifyFailed(channel, listener, ERROR_NOT_SENT);
                break;
        }
        // Runs for every share that passed the data check, whatever the outcome, including the
        // unsupported-channel failure and QQ shares whose result is still pending.
        MetricsStorage.reportShare(context, channel, bean);
    }

    private void shareToWeixin(ShareBaseBean bean, ShareListener listener) {
        // ShareHelper.startWechatCheck runs before sending only for a link share, meaning no image
        // and a non-empty url.
        if (image == null && !TextUtils.isEmpty(bean.getUrl())) {
            ShareHelper.startWechatCheck(context, new WXWebpageObject(bean.getUrl()), bean);
        }
        // With an image the message carries only the image; otherwise it is a webpage object, even
        // when the url is empty.
        WXMediaMessage message = new WXMediaMessage(image != null ? new WXImageObject(image) : new WXWebpageObject(bean.getUrl()));
        message.title = bean.getTitle();
        message.description = bean.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current milliseconds, so sends made in different milliseconds
        // get different transaction ids.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // WEIXIN_CIRCLE posts to the moments timeline; WEIXIN_FRIEDN goes to a chat session.
        req.scene = channel == ShareChannels.Channel.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = WXAPIFactory.createWXAPI(context, System.getProperty("share.wechat.appid", "")).sendReq(req);
        // A true return from sendReq is treated as a completed share.
        if (sent) {
            MetricsStorage.recordSuccess(context, channel, bean);
            CallbackNotifier.notifyComplete(channel, listener);
        } else {
            MetricsStorage.reportFailure(context, channel, bean, ERROR_NOT_SENT);
            CallbackNotifier.notifyFailed(channel, listener, ERROR_NOT_SENT);
        }
    }

    private void shareToQq(ShareBaseBean bean, ShareListener listener) {
        // The QQ SDK's share calls take an Activity, so any other context fails with
        // ERROR_NOT_SENT.
        if (!(context instanceof Activity)) {
            MetricsStorage.reportFailure(context, channel, bean, ERROR_NOT_SENT);
            CallbackNotifier.notifyFailed(channel, listener, ERROR_NOT_SENT);
            return;
        }
        Activity activity = (Activity) context;
        Bundle params = new Bundle();
        params.putString("title", bean.getTitle());
        params.putString("summary", bean.getDesc());
        params.putString("targetUrl", bean.getUrl());
        params.putString("imageUrl", bean.getImageUrl());
        Tencent tencent = Tencent.createInstance(System.getProperty("share.qq.appid", ""), context.getApplicationContext());
        // The outcome reaches the listener only through QqShareListener, never from this method.
        QqShareListener qqListener = new QqShareListener(listener, context, channel, bean);
        if (channel == ShareChannels.Channel.QZONE) {
            tencent.shareToQzone(activity, params, qqListener);
        } else {
            tencent.shareToQQ(activity, params, qqListener);
        }
    }
}
