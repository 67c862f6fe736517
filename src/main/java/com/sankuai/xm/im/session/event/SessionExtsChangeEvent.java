package com.sankuai.xm.im.session.event;

import java.util.Map;

/**
 * The session extensions that changed, by session key.
 */
public class SessionExtsChangeEvent {
    private final Map<String, String> sessionExts;

    public SessionExtsChangeEvent(Map<String, String> sessionExts) {
        this.sessionExts = sessionExts;
    }

    public Map<String, String> getSessionExts() {
        return sessionExts;
    }
}
