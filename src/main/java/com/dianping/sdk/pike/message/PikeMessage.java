/*
 * Built by PikeClient.deliver from a pushed model message, whose business name fills topic; the
 * message id is the request id of the push frame.
 */
package com.dianping.sdk.pike.message;

/**
 * A message pushed to a topic the client joined.
 */
public class PikeMessage {
    private final String messageId;
    private final String topic;
    private final byte[] content;

    public PikeMessage(String messageId, String topic, byte[] content) {
        this.messageId = messageId;
        this.topic = topic;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getContent() {
        return content;
    }
}
