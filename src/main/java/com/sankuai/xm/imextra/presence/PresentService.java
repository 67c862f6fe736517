/*
 * Declares the presence service. Listeners, registered per short action id, receive maps from
 * session entries to added or removed presents. A resolver turns a message into a present keyed by
 * session id.
 */
package com.sankuai.xm.imextra.presence;

import com.sankuai.xm.im.message.bean.MessageBean;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionEntry;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PresentService {

    interface PresentListener {
        void onPresentAdded(Map<SessionEntry, List<SessionPresent<SessionEntry>>> added);
        void onPresentRemoved(Map<SessionEntry, List<SessionPresent<SessionEntry>>> removed);
    }

    interface SessionIdResolver {
        SessionPresent<SessionId> resolve(MessageBean message);
    }

    void registerListener(short actionId, PresentListener listener);

    List<SessionEntry> queryEntries(long offset, short appId, Set<String> sids);

    /**
     * Groups the presents of the given app by each requested session id.
     */
    Map<SessionId, List<SessionPresent<SessionId>>> getSessionPresents(long appId, List<SessionId> sessionIds);
}
