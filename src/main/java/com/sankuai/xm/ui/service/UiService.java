package com.sankuai.xm.ui.service;

import android.text.TextUtils;

import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.ui.draft.InputDraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM UI's own state across chat screens: the input drafts of the chats, kept while the app
 * runs.
 */
public class UiService {
    private final Map<SessionId, InputDraft> drafts = new ConcurrentHashMap<>();

    public InputDraft getDraft(SessionId sessionId) {
        return sessionId == null ? null : drafts.get(sessionId);
    }

    /**
     * Keeps text as the draft of the chat; empty text drops it.
     */
    public void setDraft(SessionId sessionId, CharSequence text) {
        if (sessionId == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            drafts.remove(sessionId);
        } else {
            drafts.put(sessionId, new InputDraft(sessionId, text, System.currentTimeMillis()));
        }
    }
}
