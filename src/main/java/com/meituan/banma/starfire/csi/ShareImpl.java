/*
 * Finds the share library channel whose flag equals the numeric type and starts the share with the
 * application context. The listener's result then settles the callback: success only on
 * completion, and an error otherwise.
 */
package com.meituan.banma.starfire.csi;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.service.basic.IShare;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.helper.ShareHelper;

/**
 * IShare over the share library: type is the channel's flag (ShareChannels.Channel, e.g. 0x80
 * WeChat friend, 0x800 copy link); the channel's result answers the call.
 */
public class ShareImpl implements IShare {

    @Override
    public void share(int type, String title, String content, String url, String imageUrl, final CsiCallback callback) {
        ShareChannels.Channel channel = null;
        // The loop scans every channel without breaking, so if two channels shared a flag, the
        // last one would win. A type of 0 never matches.
        for (ShareChannels.Channel candidate : ShareChannels.Channel.values()) {
            if (candidate.getFlag() == type && type != 0) {
                channel = candidate;
            }
        }
        if (channel == null) {
            callback.onError(new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "未知分享渠道：" + type));
            return;
        }
        ShareHelper.share(CsiContexts.context(), channel, new ShareBaseBean(title, content, url, imageUrl), new ShareListener() {
            @Override
            public void onResult(ShareChannels.Channel channel, ShareResult shareResult) {
                // Only COMPLETE counts as success, and it is answered with null. CANCEL and every
                // other result are errors with code -1 and differ only in the message.
                if (shareResult == ShareResult.COMPLETE) {
                    callback.onSuccess(null);
                } else {
                    callback.onError(new CsiException(-1, shareResult == ShareResult.CANCEL ? "分享取消" : "分享失败"));
                }
            }
        });
    }
}
