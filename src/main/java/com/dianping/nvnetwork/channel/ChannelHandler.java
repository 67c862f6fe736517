package com.dianping.nvnetwork.channel;

import com.dianping.buffer.DataBuffer;

/**
 * Turns the requests of one connection into frames for its channel, and hears when the channel
 * connects or drops.
 */
public abstract class ChannelHandler<C extends NvSocketChannel, R> {
    protected final Object connection;

    protected ChannelHandler(Object connection) {
        this.connection = connection;
    }

    public abstract void onConnect(C channel);

    public abstract void onDisconnect(C channel);

    public abstract DataBuffer encrypt(C channel, R request) throws Exception;
}
