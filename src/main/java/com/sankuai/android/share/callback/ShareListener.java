package com.sankuai.android.share.callback;

/**
 * 分享结果回调接口
 */
public interface ShareListener {

    /**
     * 分享结果枚举
     */
    enum ShareResult {
        /**
         * 成功
         */
        COMPLETE,

        /**
         * 失败
         */
        FAILED,

        /**
         * 取消
         */
        CANCEL
    }

    /**
     * 分享回调
     *
     * @param channel     分享渠道
     * @param shareResult 分享结果
     */
    void onResult(ShareChannels.Channel channel, ShareResult shareResult);

    /**
     * 点击分享渠道
     *
     * @param channelFlag 所点击渠道的值
     */
    default void onProgress(int channelFlag) {
    }
}
