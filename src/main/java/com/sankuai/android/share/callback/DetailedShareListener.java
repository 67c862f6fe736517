package com.sankuai.android.share.callback;

/**
 * 分享结果回调接口
 */
public abstract class DetailedShareListener implements ShareListener {
    /**
     * 分享回调
     *
     * @param channel     分享渠道 {@link ShareChannels.Channel}
     * @param shareResult 分享结果 {@link ShareListener.ShareResult}
     * @param detail      分享详细信息 {@link com.sankuai.android.share.interfaces.ShareFailure.Detail}
     */
    public abstract void onDetailedResult(
            ShareChannels.Channel channel,
            ShareResult shareResult,
            com.sankuai.android.share.interfaces.ShareFailure.Detail detail);

    /**
     * 空实现，详细信息通过 {@link #onDetailedResult(ShareChannels.Channel, ShareResult,
     * com.sankuai.android.share.interfaces.ShareFailure.Detail)} 回调
     */
    @Override
    public void onResult(ShareChannels.Channel channel, ShareResult shareResult) {
        //nothing
    }
}
