package com.sankuai.android.share.monitor;

import com.sankuai.android.share.callback.ShareChannels;

/**
 * The monitoring record of one share through one channel: started, then succeeded or failed.
 */
public class Response {
    public final String name;
    public final ShareChannels.Channel channel;
    public final long startTime = System.currentTimeMillis();
    public int code;
    public String message;
    public boolean finished;

    public Response(String name, ShareChannels.Channel channel) {
        this.name = name;
        this.channel = channel;
    }
}
