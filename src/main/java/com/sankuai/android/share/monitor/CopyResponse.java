package com.sankuai.android.share.monitor;

import com.sankuai.android.share.callback.ShareChannels;

/**
 * The monitoring record of a share through the Copy channel.
 */
public class CopyResponse extends Response {

    public CopyResponse(String name, ShareChannels.Channel channel) {
        super(name, channel);
    }
}
