package com.sankuai.xm.im.session;

import java.io.Serializable;

/**
 * Names one chat: the chat id, the peer (for pub chats), the category (1 private, 2 group, 3 pub),
 * the peer's app id and the channel.
 */
public class SessionId implements Serializable {
    private final long chatId;
    private final long peerUid;
    private final int category;
    private final short peerAppId;
    private final short channel;
    private String sid;

    private SessionId(long chatId, long peerUid, int category, short peerAppId, short channel) {
        this.chatId = chatId;
        this.peerUid = peerUid;
        this.category = category;
        this.peerAppId = peerAppId;
        this.channel = channel;
    }

    public static SessionId create(long chatId, long peerUid, int category, short peerAppId, short channel) {
        return new SessionId(chatId, peerUid, category, peerAppId, channel);
    }

    /**
     * The session with the id (sid) the JS side knows it by; an empty sid names it by its key.
     */
    public static SessionId createWithSid(long chatId, long peerUid, int category, short peerAppId, short channel, String sid) {
        SessionId sessionId = new SessionId(chatId, peerUid, category, peerAppId, channel);
        sessionId.sid = sid == null || sid.isEmpty() ? null : sid;
        return sessionId;
    }

    public String getSid() {
        return sid != null ? sid : getIDKey();
    }

    /**
     * The kind of chat within the category; the sessions of this client have none (0).
     */
    public int getSubCategory() {
        return 0;
    }

    public long getChatId() {
        return chatId;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public int getCategory() {
        return category;
    }

    public short getPeerAppId() {
        return peerAppId;
    }

    public short getChannel() {
        return channel;
    }

    /**
     * The key the session's local rows are kept under (the same as getIDKey).
     */
    public String getKey() {
        return getIDKey();
    }

    public String getIDKey() {
        return chatId + "_" + peerUid + "_" + category + "_" + peerAppId + "_" + channel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionId)) {
            return false;
        }
        SessionId other = (SessionId) o;
        return chatId == other.chatId && peerUid == other.peerUid && category == other.category
                && peerAppId == other.peerAppId && channel == other.channel;
    }

    @Override
    public int hashCode() {
        return getIDKey().hashCode();
    }

    @Override
    public String toString() {
        return getIDKey();
    }
}
