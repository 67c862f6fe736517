package com.dianping.sdk.pike.message;

/**
 * The answer to a pushed message (rrpc), sent back with the message's id.
 */
public class PikeReply {
    private final String messageId;
    private byte[] content;

    public PikeReply(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
