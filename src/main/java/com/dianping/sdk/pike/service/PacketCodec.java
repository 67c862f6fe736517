/*
 * Converts requests to and from bytes, either encrypted through the crypto utility or as plain
 * JSON, as chosen once at construction.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.sdk.pike.packet.Request;
import com.dianping.sdk.pike.packet.RequestInfo;
import com.dianping.sdk.pike.util.CryptoUtils;
import com.dianping.sdk.pike.util.GsonUtils;

public class PacketCodec {
    private boolean encrypted;

    public PacketCodec(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public Request encode(String method, RequestInfo requestInfo) {
        Request bytePacket = new Request(method, requestInfo, encrypted);

        // Raw bytes are filled in after building so the packet carries its own wire form; getBytes
        // uses the platform default charset.
        bytePacket.rawBytes = encrypted ? CryptoUtils.encrypt(bytePacket) : GsonUtils.toJson(bytePacket).getBytes();

        return bytePacket;
    }

    public Request decode(byte[] bytes) {
        return bytes != null ? (encrypted ? CryptoUtils.decrypt(bytes) : GsonUtils.fromJson(new String(bytes), Request.class)) : null;
    }

    public Request decodeResponse(TunnelResponse response) {
        if (response == null) {
            return null;
        }
        // Responses with raw data are always decrypted, whatever the encrypted flag says;
        // otherwise their JSON content is parsed.
        return response.rawData != null ? CryptoUtils.decrypt(response.rawData) : GsonUtils.fromJson(response.jsonContent, Request.class);
    }
}
