/*
 * Holds a chat's unsent input as an immutable value: the session it belongs to, the typed text and
 * a time, all set once by the constructor and only read afterwards.
 */
package com.sankuai.xm.ui.draft;

import com.sankuai.xm.im.session.SessionId;

/**
 * What was typed into a chat's input and not sent yet.
 */
public class InputDraft {
    private final SessionId sessionId;
    private final CharSequence text;
    private final long time;

    public InputDraft(SessionId sessionId, CharSequence text, long time) {
        this.sessionId = sessionId;
        this.text = text;
        this.time = time;
    }

    public SessionId getSessionId() {
        return sessionId;
    }

    public CharSequence getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
