/*
 * Sends a share outcome to a listener in one of two forms. A DetailedShareListener gets
 * onDetailedResult with the result and a failure detail, and any other non-null ShareListener gets
 * the plain onResult. The three static methods differ only in the ShareResult they send. Only
 * notifyFailed passes a detail on; the other two pass null. A null listener is skipped without
 * error.
 */
package com.sankuai.android.share.callback.notify;

import com.sankuai.android.share.callback.DetailedShareListener;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;

/**
 * 统一进行回调分发
 */
public class CallbackNotifier {

    /**
     * onComplete callback wrapper
     * <p>
     *
     * @param channel  {@link com.sankuai.android.share.callback.ShareChannels.Channel}
     * @param listener {@link com.sankuai.android.share.callback.ShareListener}
     */

    public static void notifyComplete(ShareChannels.Channel channel, ShareListener listener) {
        // The subclass check must come first because DetailedShareListener.onResult is empty.
        // Calling onResult on such a listener would drop the outcome.
        if (listener instanceof DetailedShareListener) {
            ((DetailedShareListener) listener).onDetailedResult(channel, ShareListener.ShareResult.COMPLETE, null);
        } else {
            // instanceof is false for null, so a null listener reaches this branch and nothing is
            // called.
            if (listener != null) {
                listener.onResult(channel, ShareListener.ShareResult.COMPLETE);
            }
        }
    }

    /**
     * onFailed callback wrapper
     *
     * @param channel  {@link com.sankuai.android.share.callback.ShareChannels.Channel}
     * @param listener {@link com.sankuai.android.share.callback.ShareListener}
     */

    public static void notifyFailed(ShareChannels.Channel channel, ShareListener listener, com.sankuai.android.share.interfaces.ShareFailure.Detail detail) {
        // The detail is forwarded unchanged and may be null. Plain listeners never see it.
        if (listener instanceof DetailedShareListener) {
            ((DetailedShareListener) listener).onDetailedResult(channel, ShareListener.ShareResult.FAILED, detail);
        } else {
            if (listener != null) {
                listener.onResult(channel, ShareListener.ShareResult.FAILED);
            }
        }
    }


    /**
     * onCancel callback wrapper
     * <p>
     *
     * @param channel  {@link com.sankuai.android.share.callback.ShareChannels.Channel}
     * @param listener {@link com.sankuai.android.share.callback.ShareListener}
     */

    public static void notifyCancel(ShareChannels.Channel channel, ShareListener listener) {
        // A cancel carries no detail, so detailed listeners receive null, the same as on
        // completion.
        if (listener instanceof DetailedShareListener) {
            ((DetailedShareListener) listener).onDetailedResult(channel, ShareListener.ShareResult.CANCEL, null);
        } else {
            if (listener != null) {
                listener.onResult(channel, ShareListener.ShareResult.CANCEL);
            }
        }
    }

}
