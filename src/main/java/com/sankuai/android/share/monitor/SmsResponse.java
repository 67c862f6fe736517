package com.sankuai.android.share.monitor;

import com.sankuai.android.share.callback.ShareChannels;

/**
 * The monitoring record of a share through the Sms channel.
 */
public class SmsResponse extends Response {

    public SmsResponse(String name, ShareChannels.Channel channel) {
        super(name, channel);
    }
}
