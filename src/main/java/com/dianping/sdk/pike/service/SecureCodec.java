package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.sdk.pike.util.CryptoUtils;

/**
 * Writes and reads the frames of the Pike connection (layout in SecureProtocol). A secure frame's
 * payload is sealed with the session key when the connection has one; otherwise the frame goes
 * with the secure flag cleared.
 */
public final class SecureCodec {
    private static final SecureCodec INSTANCE = new SecureCodec();

    private SecureCodec() {
    }

    public static SecureCodec getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(SecureProtocolData data) {
        byte[] payload = data.source == null ? new byte[0] : data.source;
        boolean sealed = data.isSecure && CryptoUtils.hasSessionKey();
        if (sealed) {
            payload = CryptoUtils.seal(payload);
        }
        byte[] frame = new byte[SecureProtocol.HEADER_LENGTH + payload.length];
        frame[0] = (byte) data.flag;
        frame[1] = (byte) (sealed ? 1 : 0);
        frame[2] = (byte) data.zip;
        frame[3] = (byte) (payload.length >>> 24);
        frame[4] = (byte) (payload.length >>> 16);
        frame[5] = (byte) (payload.length >>> 8);
        frame[6] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, SecureProtocol.HEADER_LENGTH, payload.length);
        return frame;
    }

    /**
     * The frame's fields; a sealed payload is opened (null when it cannot be).
     */
    public SecureProtocolData decrypt(byte[] frame) {
        if (frame == null || frame.length < SecureProtocol.HEADER_LENGTH) {
            return null;
        }
        SecureProtocolData data = new SecureProtocolData();
        data.flag = frame[0] & 0xFF;
        data.isSecure = frame[1] == 1;
        data.zip = frame[2];
        byte[] payload = new byte[frame.length - SecureProtocol.HEADER_LENGTH];
        System.arraycopy(frame, SecureProtocol.HEADER_LENGTH, payload, 0, payload.length);
        data.source = data.isSecure ? CryptoUtils.open(payload) : payload;
        return data;
    }
}
