package com.sankuai.xm.im.message.history;

import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;

import java.util.List;

/**
 * History messages of a chat as the IM server answers them.
 */
public class HistoryController {

    /**
     * Told the messages the server found for a session (and whether it holds older ones), or the
     * failure.
     */
    public interface HistoryMessageCallback {
        void onSuccess(SessionId sessionId, List<IMMessage> messages, boolean hasMore);

        void onFailure(int code, String reason);
    }
}
