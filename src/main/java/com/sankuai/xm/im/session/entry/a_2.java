package com.sankuai.xm.im.session.entry;

import com.sankuai.xm.im.session.SessionId;

/**
 * The session list entry seen under a shortened name.
 */
public class a_2 extends SessionEntry {
    public a_2(SessionId sessionId) {
        super(sessionId);
    }
}
