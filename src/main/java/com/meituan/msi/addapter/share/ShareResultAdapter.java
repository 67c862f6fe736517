package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.ResultCallback;
import com.meituan.msi.bean.ApiResponder;
import com.meituan.msi.log.MsiLogger;
import com.sankuai.android.share.callback.DetailedShareListener;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.interfaces.ShareFailure;

/**
 * Turns the result of a share sent straight to a channel into the answer of the mtShare call:
 * complete answers success, a failure or a cancel answers the error of {@link #buildError}.
 */
public class ShareResultAdapter extends DetailedShareListener {

    private final ResultCallback callback;
    private final MTShareParam param;
    private final ApiResponder responder;

    public ShareResultAdapter(ResultCallback callback, MTShareParam param, ApiResponder responder) {
        this.callback = callback;
        this.param = param;
        this.responder = responder;
    }

    /**
     * A cancel is the common error 10017, any other outcome the share failure 20001; the detail of
     * a failure is logged.
     */
    public static ApiResultSender buildError(ShareResult result, ShareFailure.Detail detail) {
        if (detail != null) {
            MsiLogger.log("share failed: " + detail.code + " " + detail.message);
        }
        return result == ShareResult.CANCEL ? ApiResultSender.commonError(10017) : ApiResultSender.businessError(20001);
    }

    @Override
    public void onDetailedResult(ShareChannels.Channel channel, ShareResult shareResult, ShareFailure.Detail detail) {
        if (shareResult == ShareResult.COMPLETE) {
            callback.onSuccess(null);
        } else if (shareResult == ShareResult.CANCEL) {
            responder.sendErrorResult(500, "cancel", buildError(shareResult, detail));
        } else {
            MsiLogger.log("share type " + param.type + " to " + channel + " failed");
            responder.sendErrorResult(500, "failed", buildError(ShareResult.FAILED, detail));
        }
    }
}
