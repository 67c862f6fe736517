/*
 * Socket channel built from a TCP config and an address, and tagged with the Pike channel type at
 * construction.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.channel.NvSocketChannel;
import com.dianping.sdk.pike.PikeConstants;
import com.dianping.tcp.config.TcpConfig;

import java.net.SocketAddress;

public class PikeSocketChannel extends NvSocketChannel {

    public PikeSocketChannel(TcpConfig tcpConfig, SocketAddress address) {
        super(tcpConfig, address);
        setChannelType(PikeConstants.CHANNEL_TYPE);
    }
}
