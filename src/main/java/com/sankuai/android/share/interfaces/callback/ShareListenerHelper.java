/*
 * Passes a channel's share result, together with the channel, to the listener's onResult; a null
 * listener drops the result without error.
 */
package com.sankuai.android.share.interfaces.callback;

import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;

/**
 * Hands a channel's result to the sharer's listener.
 */
public class ShareListenerHelper {

    public static void dispatchResult(ShareChannels.Channel channel, ShareListener listener, ShareListener.ShareResult result) {
        if (listener != null) {
            listener.onResult(channel, result);
        }
    }
}
