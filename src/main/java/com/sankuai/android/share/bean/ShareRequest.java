package com.sankuai.android.share.bean;

/**
 * A request to share through one channel, named by its channel code.
 */
public class ShareRequest {

    private final int channelCode;

    public ShareRequest(int channelCode) {
        this.channelCode = channelCode;
    }

    public int getChannelCode() {
        return channelCode;
    }
}
