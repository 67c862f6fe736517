/*
 * Channel handler that turns each outgoing tunnel request into an encrypted secure-protocol frame;
 * connect and disconnect need no work here.
 */
package com.dianping.sdk.pike.service;

import com.dianping.buffer.DataBuffer;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.channel.ChannelHandler;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;

public class EncryptionHandler extends ChannelHandler<PikeSocketChannel, TunnelRequest> {
    public EncryptionHandler(PikeConnection nvSocketChannel) {
        super(nvSocketChannel);
    }

    @Override
    public void onConnect(PikeSocketChannel channel) {

    }

    @Override
    public void onDisconnect(PikeSocketChannel channel) {

    }

    @Override
    public DataBuffer encrypt(PikeSocketChannel channel, TunnelRequest request) throws Exception {
        SecureProtocolData protocolData = new SecureProtocolData();

        // Binary requests get the binary upstream packet type and all others the text one; that
        // type becomes the frame flag.
        SecureProtocol.DataPacketType packetType = request.isBinary ? SecureProtocol.DataPacketType.PIKE_BINARY_UP : SecureProtocol.DataPacketType.PIKE_UP;
        protocolData.flag = packetType.getType();
        protocolData.isSecure = true;
        protocolData.zip = -1;
        // The request body is the plaintext that the shared codec encrypts into the returned
        // buffer.
        protocolData.source = request.body;

        /**
         * 加密
         */
        return DataBuffer.wrap(SecureCodec.getInstance().encrypt(protocolData));
    }
}
