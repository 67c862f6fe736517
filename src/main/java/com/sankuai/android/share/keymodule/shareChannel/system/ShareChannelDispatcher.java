/*
 * Picks a presenter by channel and hands it the share. COPY and MORE_SHARE go to CopyChannel, SMS
 * and POSTER have their own channels, and WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ and QZONE go through a
 * fresh ShareSender. A null channel or any other channel fails at once: it is logged, and
 * CallbackNotifier reports code -3 to the listener.
 */
package com.sankuai.android.share.keymodule.shareChannel.system;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.callback.notify.CallbackNotifier;
import com.sankuai.android.share.helper.ShareLogger;
import com.sankuai.android.share.interfaces.ShareFailure;
import com.sankuai.android.share.keymodule.BasePresenter;
import com.sankuai.android.share.keymodule.shareChannel.poster.PosterShareChannel;
import com.sankuai.android.share.sender.ShareSender;

/**
 * Sends a share to the presenter of its channel; a channel without one fails at once.
 */
public class ShareChannelDispatcher {

    public static void share(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareListener listener) {
        BasePresenter presenter = presenterFor(channel);
        if (presenter == null) {
            ShareLogger.log("share channel not available: " + channel);
            CallbackNotifier.notifyFailed(channel, listener, new ShareFailure.Detail(-3, "channel not available"));
            return;
        }
        presenter.share(context, channel, bean, listener);
    }

    /**
     * Returns a new presenter on each call, so no presenter state carries over between shares;
     * null means the channel has no handler.
     */
    static BasePresenter presenterFor(ShareChannels.Channel channel) {
        if (channel == null) {
            return null;
        }
        switch (channel) {
            case COPY:
            case MORE_SHARE:
                // 1024 is the link-copy code of the panel's filters (LinkCopyFilter).
                return new CopyChannel();
            case SMS:
                return new SmsChannel();
            case POSTER:
                return new PosterShareChannel();
            case WEIXIN_FRIEDN:
            case WEIXIN_CIRCLE:
            case QQ:
            case QZONE:
                // The four SDK channels use one wrapper, which builds a ShareSender for the given
                // context and channel and passes the bean and listener through.
                return new BasePresenter() {
                    @Override
                    public void share(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareListener listener) {
                        new ShareSender(context, channel).share(bean, listener);
                    }
                };
            default:
                return null;
        }
    }
}
