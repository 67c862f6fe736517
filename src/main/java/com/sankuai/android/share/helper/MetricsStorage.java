/*
 * Writes each share outcome to the share log with its channel and share id. reportFailure takes a
 * ShareFailure.Detail, while recordFailure takes a ShareErrors.ErrorCode. The Context arguments
 * are not used by the logging calls, and logClickEvent alone goes to the Statistics channel.
 */
package com.sankuai.android.share.helper;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.share.errors.ShareErrors;
import com.sankuai.android.share.interfaces.ShareFailure;

import java.util.Map;

/**
 * Records each share's outcome per channel in the share log.
 */
public class MetricsStorage {

    public static void recordSuccess(Context context, ShareChannels.Channel channel, ShareBaseBean bean) {
        ShareLogger.log("share success channel=" + channel + " shareId=" + ShareIdUtils.getShareId(bean));
    }

    public static void reportFailure(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareFailure.Detail error) {
        // A null error is still logged, with code 0 and the message printed as "null".
        ShareLogger.log("share failure channel=" + channel + " code=" + (error == null ? 0 : error.code)
                + " message=" + (error == null ? null : error.message) + " shareId=" + ShareIdUtils.getShareId(bean));
    }

    /**
     * A share was made through channel, whatever its outcome.
     */
    public static void reportShare(Context context, ShareChannels.Channel channel, ShareBaseBean bean) {
        ShareLogger.log("share channel=" + channel + " shareId=" + ShareIdUtils.getShareId(bean));
    }

    /**
     * A click event of page cid on the statistics channel; dropped before Statistics is initialized.
     */
    public static void logClickEvent(Context context, String bid, String cid, Map<String, Object> values) {
        if (!Statistics.isInitialized()) {
            return;
        }
        // cid is passed both as the first and as the last argument. bid and values go in between
        // unchanged.
        Statistics.getChannel().writeModelClick(cid, bid, values, cid);
    }

    public static void recordFailure(Context context, ShareChannels.Channel channel, ShareBaseBean bean, ShareErrors.ErrorCode error) {
        // Same log line as reportFailure, but the code and message come from the enum constant.
        ShareLogger.log("share failure channel=" + channel + " code=" + error.code + " message=" + error.message
                + " shareId=" + ShareIdUtils.getShareId(bean));
    }
}
