package com.sankuai.android.share.callback;

/**
 * 分享结果回调接口
 */
public abstract class TextShareListener implements ShareListener {
    /**
     * 分享回调
     *
     * @param channel     分享渠道
     * @param shareResult 分享结果
     */
    public abstract void onResultMessage(
            ShareChannels.Channel channel,
            ShareResult shareResult,
            String message);

    /**
     * 空实现，详细信息通过 {@link #onResultMessage(ShareChannels.Channel, ShareResult, String)}
     * 回调
     */
    @Override
    public void onResult(ShareChannels.Channel channel, ShareResult shareResult) {
        //nothing
    }
}
