package com.sankuai.xm.imui;

import com.sankuai.xm.im.session.SessionId;

/**
 * The chat that is open: its session id and chat id.
 */
public abstract class ImSession {

    public static ImSession getInstance() {
        return CurrentSession.getInstance();
    }

    public abstract SessionId getSessionId();

    /**
     * The chat id of the open chat, 0 when none is open.
     */
    public long getChatId() {
        SessionId id = getSessionId();
        return id == null ? 0 : id.getChatId();
    }
}
