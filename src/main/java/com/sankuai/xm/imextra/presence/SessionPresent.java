package com.sankuai.xm.imextra.presence;

/**
 * A special tag (for example a mention of the user) that a message put on a session; the session
 * is named by K (a session id or a session entry).
 */
public class SessionPresent<K> {
    private final K session;
    private final String tag;
    private final String msgUuid;
    private final long cts;

    public SessionPresent(K session, String tag, String msgUuid, long cts) {
        this.session = session;
        this.tag = tag;
        this.msgUuid = msgUuid;
        this.cts = cts;
    }

    public K getSession() {
        return session;
    }

    public String getTag() {
        return tag;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public long getCts() {
        return cts;
    }
}
