/*
 * Listens to IMClient for received messages and session changes. Each message whose extension
 * lists this user under "at" becomes a tag row that the DAO saves, and registered listeners are
 * told of it. When a session is read or deleted, its tag rows are queried and listeners are told
 * they were removed. For notification, rows are grouped by session entry, taken from IMClient's
 * session list or rebuilt from the row, and each listener gets only the sessions of its channel.
 * queryEntries and getSessionPresents read rows back as session entries or session ids.
 */
package com.sankuai.xm.imextra.impl.sessionpresent;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.session.entry.a_2;
import com.sankuai.xm.imextra.db.IMExtraDBProxy;
import com.sankuai.xm.imextra.impl.sessionpresent.db.DBSessionMsgSpecialTag;
import com.sankuai.xm.imextra.impl.sessionpresent.db.SessionMsgSpecialTagDao;
import com.sankuai.xm.imextra.presence.PresentService;
import com.sankuai.xm.imextra.presence.SessionPresent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the special tags that received messages put on sessions (a message whose extension
 * names this user under "at" tags its session "at_me") in the chat_msg_tag table, tells the
 * listeners of a channel when tags are added, and drops a session's tags when it is read or
 * deleted. A tag lasts at most KEEP_MS.
 */
public class PresentServiceImpl implements PresentService, IMClient.ReceiveMessageListener, IMClient.f {
    public static final String TAG_AT_ME = "at_me";
    /**
     * Seven days in milliseconds (604,800,000), added to the later of now and the message time to
     * give a row's tts.
     */
    static final long KEEP_MS = 7L * 24 * 60 * 60 * 1000;
    /**
     * A listener registered with this action id hears every channel; entries also passes it to
     * getAllSessions when grouping rows.
     */
    private static final short ALL_CHANNELS = -1;

    private final SessionMsgSpecialTagDao dao;
    /**
     * Each entry pairs a channel with its listener. Copy-on-write lets the notify loops iterate
     * while registerListener adds.
     */
    private final List<Map.Entry<Short, PresentListener>> listeners = new CopyOnWriteArrayList<>();

    public PresentServiceImpl() {
        dao = new SessionMsgSpecialTagDao(new IMExtraDBProxy());
        // Passes the current time to deleteBefore before registering, so the purge runs before any
        // new row can come from a received message.
        dao.deleteBefore(System.currentTimeMillis());
        IMClient.getInstance().registerReceiveMessageListener(this);
        IMClient.getInstance().registerSessionChangeListener(this);
    }

    private static SessionId sessionOf(IMMessage message) {
        // The peer uid and peer app id are set to 0. For example, chat 77, category 2 and channel
        // 3 give the key "77_0_2_0_3", which the tag rows store and are queried by.
        return SessionId.create(message.getChatId(), 0, message.getCategory(), (short) 0, message.getChannel());
    }

    private static SessionPresent<SessionId> atMe(IMMessage message) {
        String extension = message.getExtension();
        long me = IMClient.getInstance().getUid();
        // A message without an extension, or one this user sent, never tags.
        if (TextUtils.isEmpty(extension) || message.getFromUid() == me) {
            return null;
        }
        try {
            // The extension must be a JSON object with an "at" array of uids; for example,
            // {"at":[1001,1002]} tags the session for user 1002.
            JsonElement parsed = new JsonParser().parse(extension);
            if (!parsed.isJsonObject()) {
                return null;
            }
            JsonObject json = parsed.getAsJsonObject();
            if (!json.has("at") || !json.get("at").isJsonArray()) {
                return null;
            }
            for (JsonElement uid : json.getAsJsonArray("at")) {
                // The first match returns, so a uid listed twice still yields one tag. A
                // non-numeric entry throws and is caught below.
                if (uid.getAsLong() == me) {
                    return new SessionPresent<>(sessionOf(message), TAG_AT_ME, message.getMsgUuid(), message.getSts());
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON or an odd element type yields no tag and lets the receive loop go on.
            return null;
        }
        return null;
    }

    @Override
    public void registerListener(short actionId, PresentListener listener) {
        // Nothing is deduplicated, so a listener registered twice is told twice.
        listeners.add(new java.util.AbstractMap.SimpleEntry<>(actionId, listener));
    }

    @Override
    public void onReceived(List<IMMessage> messages, boolean isOffline) {
        List<DBSessionMsgSpecialTag> rows = new ArrayList<>();
        // One clock reading serves the whole batch, so every row in it shares the same floor for
        // tts.
        long now = System.currentTimeMillis();
        for (IMMessage message : messages) {
            SessionPresent<SessionId> present = atMe(message);
            if (present != null) {
                SessionId sid = present.getSession();
                DBSessionMsgSpecialTag row = new DBSessionMsgSpecialTag();
                row.msgUuid = present.getMsgUuid();
                row.tag = present.getTag();
                row.chat = sid.getKey();
                row.chatId = sid.getChatId();
                row.peerUid = sid.getPeerUid();
                row.category = sid.getCategory();
                row.peerAppId = sid.getPeerAppId();
                row.channel = sid.getChannel();
                row.sts = present.getCts();
                // For example, now 1,000,000 and sts 900,000 give tts 605,800,000; an sts later
                // than now moves the expiry further out.
                row.tts = Math.max(now, present.getCts()) + KEEP_MS;
                // Rows made from received messages always carry source 0.
                row.source = 0;
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return;
        }
        // Saves first, then groups those same rows by session entry for the listeners.
        dao.saveTags(rows);
        Map<SessionEntry, List<SessionPresent<SessionEntry>>> added = byEntry(rows);
        if (!added.isEmpty()) {
            for (Map.Entry<Short, PresentListener> listener : listeners) {
                // Each listener gets only the sessions of its channel, and is skipped when none
                // match.
                Map<SessionEntry, List<SessionPresent<SessionEntry>>> ofChannel = ofChannel(added, listener.getKey());
                if (!ofChannel.isEmpty()) {
                    listener.getValue().onPresentAdded(ofChannel);
                }
            }
        }
    }

    /**
     * A session read (unread count 0) drops its tags.
     */
    @Override
    public void a(List<a_2> changed) {
        List<DBSessionMsgSpecialTag> removed = new ArrayList<>();
        for (a_2 entry : changed) {
            // Only sessions now at 0 unread are looked up; others in the change list are ignored.
            if (entry.getUnreadCount() == 0) {
                List<DBSessionMsgSpecialTag> rows = dao.queryByChatSince(entry.getSessionId().getKey(), Long.MAX_VALUE);
                if (rows != null) {
                    removed.addAll(rows);
                }
            }
        }
        // notifyRemoved returns at once on an empty list, so a change with no read session tells
        // nobody.
        notifyRemoved(removed);
    }

    /**
     * A deleted session drops its tags.
     */
    @Override
    public void b(List<a_2> deleted) {
        // A set, so a session listed twice is queried once.
        Set<String> chats = new HashSet<>();
        for (a_2 entry : deleted) {
            chats.add(entry.getSessionId().getKey());
        }
        List<DBSessionMsgSpecialTag> removed = dao.queryByChats(chats, -1);
        // A null answer from the DAO tells nobody.
        if (removed != null) {
            notifyRemoved(removed);
        }
    }

    private void notifyRemoved(List<DBSessionMsgSpecialTag> rows) {
        if (rows.isEmpty()) {
            return;
        }
        Map<SessionEntry, List<SessionPresent<SessionEntry>>> removed = byEntry(rows);
        for (Map.Entry<Short, PresentListener> listener : listeners) {
            Map<SessionEntry, List<SessionPresent<SessionEntry>>> ofChannel = ofChannel(removed, listener.getKey());
            if (!ofChannel.isEmpty()) {
                listener.getValue().onPresentRemoved(ofChannel);
            }
        }
    }

    private static Map<SessionEntry, List<SessionPresent<SessionEntry>>> ofChannel(
            Map<SessionEntry, List<SessionPresent<SessionEntry>>> all, short channel) {
        if (channel == ALL_CHANNELS) {
            // For -1 the same map is handed back unfiltered.
            return all;
        }
        // A LinkedHashMap keeps the order in which byEntry first met each session.
        Map<SessionEntry, List<SessionPresent<SessionEntry>>> result = new LinkedHashMap<>();
        for (Map.Entry<SessionEntry, List<SessionPresent<SessionEntry>>> entry : all.entrySet()) {
            if (entry.getKey().getSessionId().getChannel() == channel) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static Map<String, SessionEntry> entries(short channel) {
        final Map<String, SessionEntry> entries = new HashMap<>();
        // The map is filled inside the callback, so what it holds at return depends on
        // getAllSessions having called back by then.
        IMClient.getInstance().getAllSessions(channel, new IMClient.OperationCallback<List<SessionEntry>>() {
            @Override
            public void onResult(List<SessionEntry> result) {
                for (SessionEntry entry : result) {
                    entries.put(entry.getSessionId().getKey(), entry);
                }
            }
        });
        return entries;
    }

    private static Map<SessionEntry, List<SessionPresent<SessionEntry>>> byEntry(List<DBSessionMsgSpecialTag> rows) {
        Map<String, SessionEntry> entries = entries(ALL_CHANNELS);
        Map<SessionEntry, List<SessionPresent<SessionEntry>>> result = new LinkedHashMap<>();
        for (DBSessionMsgSpecialTag row : rows) {
            // For a chat missing from the session list, a SessionEntry is built from the row's own
            // fields and put back, so later rows of that chat reuse it.
            SessionEntry entry = entries.get(row.chat);
            if (entry == null) {
                entry = new SessionEntry(sessionId(row));
                entries.put(row.chat, entry);
            }
            // Session declares no equals or hashCode, so this map groups by instance; the reuse
            // above keeps one instance per chat.
            List<SessionPresent<SessionEntry>> list = result.get(entry);
            if (list == null) {
                list = new ArrayList<>();
                result.put(entry, list);
            }
            list.add(new SessionPresent<>(entry, row.tag, row.msgUuid, row.sts));
        }
        return result;
    }

    private static SessionId sessionId(DBSessionMsgSpecialTag row) {
        return SessionId.create(row.chatId, row.peerUid, row.category, row.peerAppId, row.channel);
    }

    /**
     * The sessions of channel (appId; -1 every channel) that carry one of tags (every tag when
     * none is named) from a message after offset.
     */
    @Override
    public List<SessionEntry> queryEntries(long offset, short appId, Set<String> sids) {
        // The set named sids goes to the DAO as the tags to match, with offset as the time bound.
        List<DBSessionMsgSpecialTag> rows = dao.queryByTagSince(sids, offset);
        List<SessionEntry> result = new ArrayList<>();
        if (rows == null) {
            return result;
        }
        Map<String, SessionEntry> entries = entries(appId);
        Set<String> seen = new HashSet<>();
        for (DBSessionMsgSpecialTag row : rows) {
            SessionEntry entry = entries.get(row.chat);
            // Rows of chats not in the channel's session list are skipped. seen lists each chat
            // once, at the position of its first row.
            if (entry != null && seen.add(row.chat)) {
                result.add(entry);
            }
        }
        return result;
    }

    @Override
    public Map<SessionId, List<SessionPresent<SessionId>>> getSessionPresents(long appId, List<SessionId> sessionIds) {
        Map<SessionId, List<SessionPresent<SessionId>>> result = new LinkedHashMap<>();
        List<DBSessionMsgSpecialTag> rows = dao.queryBySessions(sessionIds, 0);
        if (rows == null) {
            return result;
        }
        for (DBSessionMsgSpecialTag row : rows) {
            // SessionId equality compares all five key fields, so rebuilt ids of one chat collect
            // into one list.
            SessionId sid = sessionId(row);
            List<SessionPresent<SessionId>> list = result.get(sid);
            if (list == null) {
                list = new ArrayList<>();
                result.put(sid, list);
            }
            // Each present carries the id rebuilt from the row, not the caller's instance, along
            // with the row's tag, message uuid and server time.
            list.add(new SessionPresent<>(sid, row.tag, row.msgUuid, row.sts));
        }
        return result;
    }
}
