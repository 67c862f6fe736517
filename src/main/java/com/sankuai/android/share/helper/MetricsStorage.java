package com.sankuai.android.share.helper;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.errors.ShareErrors;

/**
 * Records each share's outcome per channel in the share log.
 */
public class MetricsStorage {

    public static void recordSuccess(Context context, ShareChannels.Channel channel, ShareBaseBean bean) {
        ShareLogger.log("share success channel=" + channel + " shareId=" + ShareIdUtils.getShareId(bean));
    }

    public static void recordFailure(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareErrors.ErrorCode error) {
        ShareLogger.log("share failure channel=" + channel + " code=" + error.code + " message=" + error.message
                + " shareId=" + ShareIdUtils.getShareId(bean));
    }
}
