package com.sankuai.android.share.callback;

/**
 * 分享结果回调接口
 */
public interface ShareEventListener {

    /**
     * 分享回调
     *
     * @param channel     分享渠道 {@link ShareChannels.Channel}
     * @param shareResult 分享结果 {@link ShareListener.ShareResult}
     */
    void onResult(ShareChannels.Channel channel, ShareListener.ShareResult shareResult);

    /**
     * Reports progress while sharing, separately from the final onResult outcome.
     */
    void onProgress(int progress);
}
