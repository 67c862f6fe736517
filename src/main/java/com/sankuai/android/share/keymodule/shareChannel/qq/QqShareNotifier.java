/*
 * Maps the status of a QQ share result to the matching CallbackNotifier call for the info's
 * channel and target.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;

import com.sankuai.android.share.callback.notify.CallbackNotifier;
import com.sankuai.android.share.common.result.ShareCallbackInfo;
import com.sankuai.android.share.interfaces.ShareFailure;

/**
 * Hands the result of a share to QQ to the sharer's listener; a failure carries QQ's error.
 */
public class QqShareNotifier {

    public static void notifyResult(Context context, ShareCallbackInfo info) {
        // A null info or status has no outcome to report, so nothing is notified.
        if (info == null || info.status == null) {
            return;
        }
        switch (info.status) {
            case COMPLETE:
                CallbackNotifier.notifyComplete(info.channel, info.target);
                break;
            case CANCEL:
                CallbackNotifier.notifyCancel(info.channel, info.target);
                break;
            // Any status other than COMPLETE and CANCEL counts as a failure; without a uiError the
            // failure goes out with a null detail.
            default:
                ShareFailure.Detail detail = info.uiError == null ? null
                        : new ShareFailure.Detail(info.uiError.errorCode, info.uiError.errorMessage);
                CallbackNotifier.notifyFailed(info.channel, info.target, detail);
                break;
        }
    }
}
