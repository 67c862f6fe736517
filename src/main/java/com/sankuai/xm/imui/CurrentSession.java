package com.sankuai.xm.imui;

import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.SessionProvider;
import com.sankuai.xm.imui.session.entity.SessionParams;

/**
 * The chat that is open: its id, the params it was opened with, the provider of its fragment
 * and the fragment while it is shown.
 */
public class CurrentSession extends ImSession {
    private static final CurrentSession INSTANCE = new CurrentSession();

    private volatile SessionId sessionId;
    private volatile SessionParams params;
    private volatile SessionProvider provider;
    private volatile SessionFragment fragment;

    public static CurrentSession getInstance() {
        return INSTANCE;
    }

    public synchronized void open(SessionId sessionId, SessionProvider provider, SessionParams params) {
        this.sessionId = sessionId;
        this.provider = provider;
        this.params = params;
        this.fragment = null;
    }

    public synchronized void close(SessionId sessionId) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            this.sessionId = null;
            this.provider = null;
            this.params = null;
            this.fragment = null;
        }
    }

    @Override
    public SessionId getSessionId() {
        return sessionId;
    }

    public SessionProvider getProvider() {
        return provider;
    }

    public SessionParams getParams() {
        return params;
    }

    /**
     * The chat id of the open chat, 0 when none is open.
     */
    public long e() {
        return getChatId();
    }

    public SessionFragment getFragment() {
        return fragment;
    }

    public void setFragment(SessionFragment fragment) {
        this.fragment = fragment;
    }
}
