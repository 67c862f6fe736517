package com.sankuai.xm.im.session.entry;

import com.sankuai.xm.im.session.SessionId;

/**
 * A session of the session list as the SDK's queries answer it.
 */
public class SessionEntry extends Session {
    public SessionEntry(SessionId sessionId) {
        super(sessionId);
    }
}
