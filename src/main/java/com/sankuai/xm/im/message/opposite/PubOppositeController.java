/*
 * Declares a listener that is told a session's server message id and receipt send time, or a
 * configuration change.
 */
package com.sankuai.xm.im.message.opposite;

import com.sankuai.xm.im.session.SessionId;

/**
 * Read receipts of public-account chats.
 */
public class PubOppositeController {

    public interface PubOppositeChangeListener {
        void onOppositeChanged(SessionId sid, long sMsgId, long sendOppositeTime);

        void onOppositeConfigChanged();
    }
}
